/*
 * Confirms, then removes one code from a hall. The dialog message shows the code's text. "Да"
 * removes the code at the stored index and fires the hall's change signal only when removeCode
 * returns true. "Нет, отмена" closes the dialog without a handler.
 */
package com.cyrario.activities.halls_codes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.groundspam.kurier.capacity.HallCodesEntity;

/**
 * Обработчик нажатия для удаления кода
 */
public final class OnCodeRemoveClickListener implements View.OnClickListener {

   private HallCodesEntity mData = null;
   private int mIndex = -1;

   public OnCodeRemoveClickListener(HallCodesEntity data, int index_to_remove) {
      if (data == null)   throw new AssertionError("is null");
      this.mData = data;
      this.mIndex = index_to_remove;
   }

   @Override
   public void onClick(View v) {
      final Context context = v.getContext();
      new AlertDialog.Builder(context)
              .setTitle("Удаление кода")
              .setMessage(" Удалить код: " + this.mData.getCode(this.mIndex).get_code().getValue().getStr() + "?")
              .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                    // The index is used again at confirmation time, not when the dialog was built.
                    if (mData.removeCode(mIndex)) {
                       mData.onChange().onInfo();
                    }
                 }
              }).setNegativeButton("Нет, отмена", null).show();
   }

}
