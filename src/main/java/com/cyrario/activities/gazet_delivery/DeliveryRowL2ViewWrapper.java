/*
 * Switches a row between two editor layouts. Each method sets all four group visibilities, so the
 * result never depends on the previous state.
 */
package com.cyrario.activities.gazet_delivery;

import android.view.View;

@SuppressWarnings("javadoc")
public class DeliveryRowL2ViewWrapper extends DeliveryRowL1ViewWrapper {

	public DeliveryRowL2ViewWrapper(View rootView) {
		super(rootView);
	}

	/**
	 * Only the llChasniyEditors group stays visible.
	 */
	public void showAsChasniy() {
		getChasniyEditors().setVisibility(View.VISIBLE);
		getPoKvartiramEditors().setVisibility(View.GONE);
		getPoYashikamEditors().setVisibility(View.GONE);
		getLlPoKonserzamEditors().setVisibility(View.GONE);
	}

	/**
	 * Shows the three other groups and hides llChasniyEditors.
	 */
	public void showAsGorod() {
		getChasniyEditors().setVisibility(View.GONE);
		getPoKvartiramEditors().setVisibility(View.VISIBLE);
		getPoYashikamEditors().setVisibility(View.VISIBLE);
		getLlPoKonserzamEditors().setVisibility(View.VISIBLE);
	}

}
