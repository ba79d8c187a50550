/*
 * Caches the footer's total-count TextView, looking it up under the root view on first use and
 * reusing it on later calls.
 */
package com.cyrario.activities.gazet_delivery;

import android.view.View;
import android.widget.TextView;

import com.groundspam.common.ViewWrapper;
import com.cyrario.R;

@SuppressWarnings("javadoc")
public class FootL1ViewWrapper extends ViewWrapper {

	public FootL1ViewWrapper(final View rootView) {
		super(rootView);
	}
	
	/**
	 * Stays null until the first getGazetCountSUMMA call, and again if the lookup finds no view.
	 */
	private TextView mGazetCountSUMMA = null;

	public TextView getGazetCountSUMMA() {
		if( mGazetCountSUMMA == null ) {
			mGazetCountSUMMA = (TextView) getRootView().findViewById(R.id.tvGazetCountSUMMA);
		}
		return mGazetCountSUMMA;
	}
	
}
