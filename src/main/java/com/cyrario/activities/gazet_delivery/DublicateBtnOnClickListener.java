/*
 * Each click on the button asks the shared use case to duplicate the one delivery this listener
 * was built with. Both references are held for the listener's whole life.
 */
package com.cyrario.activities.gazet_delivery;

import android.view.View;

import com.groundspam.kurier.delivery.CapacityDeliveriesEditUsecase;
import com.groundspam.kurier.delivery.DelivEditEntity;

public final class DublicateBtnOnClickListener implements View.OnClickListener {
	
	private final CapacityDeliveriesEditUsecase mData; 
	private final DelivEditEntity mDelivery;
	
	public DublicateBtnOnClickListener(final CapacityDeliveriesEditUsecase data, final DelivEditEntity delivery) {
		mData = data;
		mDelivery = delivery;
	}
	
	@Override
	public void onClick(final View v) {
		mData.dublicate(mDelivery);
	}

}
