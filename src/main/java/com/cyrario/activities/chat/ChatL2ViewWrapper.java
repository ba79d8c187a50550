/*
 * Switches the chat screen between its loading panel and its data panel; after either call exactly
 * one of them is visible.
 */
package com.cyrario.activities.chat;

import android.view.View;

public final class ChatL2ViewWrapper extends ChatL1ViewWrapper {
	
	public ChatL2ViewWrapper( final View in_rootView ) {
		super( in_rootView );
	}
	
	public void showAsLoading() {
		getDataLoadingBox().setVisibility( View.VISIBLE );
		getDataShowBox().setVisibility( View.GONE );
	}
	
	public void showAsData() {
		getDataLoadingBox().setVisibility( View.GONE );
		getDataShowBox().setVisibility( View.VISIBLE );
	}
	
}
