/*
 * Opens HallCodeInputActivity for one hall, passing the record id and hall index held since
 * construction as the two extras that the dialog reads in its onCreate.
 */
package com.cyrario.activities.halls_codes;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Обработчик нажатия для добавления кода
 */
public final class OnCodeAddClickListener implements View.OnClickListener {
   private long mLocCapRecId = -1;
   private int mHallIndex = -1;

   public OnCodeAddClickListener(long local_capacity_rec_id, int hall_index) {
      this.mLocCapRecId = local_capacity_rec_id;
      this.mHallIndex = hall_index;
   }

   @Override
   public void onClick(View v) {
      final Context context = v.getContext();
      Intent intent = new Intent(v.getContext(), HallCodeInputActivity.class);
      intent.putExtra(HallCodeInputActivity.KL_CAPACITY_REC_ID, this.mLocCapRecId);
      intent.putExtra(HallCodeInputActivity.KI_HALL_INDEX, this.mHallIndex);
      // Started from the clicked view's context.
      context.startActivity(intent);
   }

}
