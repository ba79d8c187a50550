/*
 * Adds nothing beyond its constructor, which passes the footer root view straight to
 * FootL1ViewWrapper.
 */
package com.cyrario.activities.gazet_delivery;

import android.view.View;

@SuppressWarnings("javadoc")
public class FootL2ViewWrapper extends FootL1ViewWrapper {

	public FootL2ViewWrapper(View rootView) {
		super(rootView);
	}
	

}
