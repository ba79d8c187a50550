/*
 * Gives typed access to the chat screen's four views under one root view. Each getter looks its
 * view up by id on first call and caches it, so later calls skip the search; a lookup that finds
 * nothing stays null and is retried on the next call.
 */
package com.cyrario.activities.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.groundspam.common.ViewWrapper;
import com.cyrario.R;

public class ChatL1ViewWrapper extends ViewWrapper {
	
	/**
	 * All four stay null until their getter is first called.
	 */
	private RelativeLayout mDataShowBox = null;
	private LinearLayout mDataLoadingBox = null;
	private ImageButton mSendChatMessage = null;
	private EditText mMessageBox = null;
	
	public ChatL1ViewWrapper( final View in_rootView ) {
		super( in_rootView );
	}
	
	public RelativeLayout getDataShowBox() {
		if ( mDataShowBox == null ) { 
			mDataShowBox = (RelativeLayout) getRootView().findViewById( R.id.dataShowBox );
		}
		return mDataShowBox;
	}
	
	public LinearLayout getDataLoadingBox() {
		if ( mDataLoadingBox == null ) {
			mDataLoadingBox = (LinearLayout) getRootView().findViewById( R.id.dataLoadingBox );
		}
		return mDataLoadingBox;
	}
	
	public ImageButton getSendChatMessage() {
		if ( mSendChatMessage == null ) {
			mSendChatMessage = (ImageButton) getRootView().findViewById( R.id.btnSendChatMessage );
		}
		return mSendChatMessage;
	}
	
	public EditText getMessageBox() {
		if ( mMessageBox ==null ) {
			mMessageBox = (EditText) getRootView().findViewById( R.id.edNewChatMessage );
		}
		return mMessageBox;
	}
	
}
