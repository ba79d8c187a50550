/*
 * Opens CalcChastniyListActivity for the capacity and gazet ids given at construction. It packs
 * them as long extras under that activity's keys and starts it from the clicked view's context.
 * The listener keeps no other state, and every click sends the same pair of ids.
 */
package com.cyrario.activities.gazet_delivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyrario.activities.gazet_delivery.calc_edit_chast.CalcChastniyListActivity;

public final class OnCalcChastBtnClickListener implements View.OnClickListener {

	public OnCalcChastBtnClickListener(final long local_capacity_rec_id, final long gazet_rec_id) {
		mLocCapacityRecId = local_capacity_rec_id;
		mGazetRecId = gazet_rec_id;
	}
	
	private long mLocCapacityRecId;
	private long mGazetRecId;

	@Override
	public void onClick(final View v) {
		final Context context = v.getContext();
		final Intent intent = new Intent(context, CalcChastniyListActivity.class);
		final Bundle extras = new Bundle();
		// The extras keys belong to CalcChastniyListActivity, so the ids are placed where that
		// screen looks for them.
		extras.putLong(CalcChastniyListActivity.KEY_LOCAL_CAPACITY_REC_ID, mLocCapacityRecId);
		extras.putLong(CalcChastniyListActivity.KEY_GAZET_REC_ID, mGazetRecId);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

}
