/*
 * Loads, off the main thread, every message exchanged between two phone ids in either direction,
 * oldest first, for the chat list.
 */
package com.cyrario.activities.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.groundspam.common.database.SimpleCursorLoader;

public final class ChatMessagesLoader extends SimpleCursorLoader {
	
	/**
	 * Fixed at construction; ChatActivity builds a new loader with its ids each time loader 1010
	 * is restarted.
	 */
	private int mMyPhoneId = 0;
	private int mHisPhoneId = 0;
	
	public ChatMessagesLoader( final Context in_context, final SQLiteDatabase in_db, final int in_my_phone_id, final int in_his_phone_id ) {
		super( in_context, in_db );
		mMyPhoneId = in_my_phone_id;
		mHisPhoneId = in_his_phone_id;
	}
	
	@Override
	public Cursor loadInBackground() {
		SQLiteDatabase db = getDB();
		// messages of the conversation in both directions, oldest first
		return  db.rawQuery( " SELECT _id, MrLuu2, n35h2a, jq4TRX"
				+" FROM bCF5d4"
			+" WHERE "
				+ " ( ( (MrLuu2==?) and  (TGJg9t==?) ) or "
				+ " ( (MrLuu2==?) and  (TGJg9t==?) ) ) " 
			+" "
			+ " ORDER BY jq4TRX ASC"
			+" ", new String[]{
					String.valueOf( mMyPhoneId ), String.valueOf( mHisPhoneId ),
					String.valueOf( mHisPhoneId ), String.valueOf( mMyPhoneId )
			} );
	}
	
}
