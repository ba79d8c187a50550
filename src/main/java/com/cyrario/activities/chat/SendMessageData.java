/*
 * Holds one outgoing message and stores it as a row in table bCF5d4, then notifies DB_CHAT_MSG's
 * table-change node so open chat screens reload.
 */
package com.cyrario.activities.chat;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cyrario.database.DB_CHAT_MSG;

public final class SendMessageData {
	
	private int f_sender_id = 0;
	private int f_receiver_id = 0;
	private String f_text = "";
	
	public SendMessageData( int in_sender_id, int in_receiver_id, String in_text ) {
		// A null text is rejected; an empty one is not checked here.
		if ( in_text == null ) throw new AssertionError( "Object cant be null" );
			f_text = in_text;
		f_sender_id = in_sender_id;
		f_receiver_id = in_receiver_id;
	}
	
	public void write( final SQLiteDatabase db ) {
		ContentValues cv = new ContentValues();
		cv.put( "MrLuu2", f_sender_id );
		cv.put( "TGJg9t", f_receiver_id );
		cv.put( "n35h2a", f_text );
		// JvaHrS is set to 1 on insert, so the mark-read update in ChatActivity.onStart, which
		// only matches rows with 0, never touches sent messages.
		cv.put( "JvaHrS", 1 );
		cv.put( "jq4TRX", System.currentTimeMillis() );
		db.beginTransactionNonExclusive();
		try {
			// If the insert throws, the transaction ends without success, so nothing is committed,
			// and the notification below is never reached.
			db.insertOrThrow( "bCF5d4", null, cv );
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DB_CHAT_MSG.nodeOnTableChange().onInfo();
	}
}
