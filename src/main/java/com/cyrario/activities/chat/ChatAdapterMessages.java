/*
 * Turns the chat cursor into list rows, one message per row. Each row uses the "my" layout when
 * MrLuu2 equals the user's phone id and the "his" layout otherwise, shows the text and a full
 * local timestamp, and shows a day header above the first message of each calendar day. One lock
 * guards both swapping the cursor and every positioned read, since getView moves the shared cursor
 * back and forth.
 */
package com.cyrario.activities.chat;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrario.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class ChatAdapterMessages extends BaseAdapter {
	
	private Context mContext = null;
	private final Object mSyncCursorOperation = new Object();
	private Cursor mCursor = null;
	private int mMyPhoneId = -1;
	private LayoutInflater mLayoutInflater;
	
	public ChatAdapterMessages( final Context in_context, int my_phone_id ) {
		super();
		if ( in_context == null ) throw new AssertionError( "Object cant be null" );
		mContext = in_context;
		mLayoutInflater = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		mMyPhoneId = my_phone_id;
	}
	
	/**
	 * The previous cursor is handed back to the caller and is not closed here; the list is told to
	 * redraw after the swap.
	 */
	public Cursor setCursor( final Cursor in_newCursor ) {
		final Cursor old_c = mCursor;
		synchronized ( mSyncCursorOperation ) {
			mCursor = in_newCursor;
		}
		notifyDataSetChanged();
		return old_c;
	}
	
	@Override
	public int getCount() {
		// With no cursor the list is empty.
		int result = 0;
		synchronized ( mSyncCursorOperation ) {
			if ( mCursor != null ) 
				result = mCursor.getCount();
		}
		return result;
	}
	
	@Override
	public Object getItem( final int in_position ) {
		return null;
	}
	
	@Override
	public long getItemId( final int in_position ) {
		// Yields -1 when there is no cursor, it is closed or the position is out of range;
		// otherwise it yields the _id column that the long-click handler queries.
		long result = -1;
		synchronized ( mSyncCursorOperation ) {
			if ( mCursor != null && ! mCursor.isClosed() && mCursor.moveToPosition( in_position ) ) {
				result = mCursor.getLong( mCursor.getColumnIndexOrThrow( "_id" ) );
			}
		}
		return result;
	}
	
	@Override
	public View getView( final int in_position, final View in_convertView, final ViewGroup in_parent ) {
		View result = null;
		synchronized ( mSyncCursorOperation ) {
			// in_convertView is not reused: a new row is inflated on every call.
			if ( mCursor != null && mCursor.moveToPosition( in_position ) ) {
				int sender_id = mCursor.getInt( mCursor.getColumnIndexOrThrow( "MrLuu2" ) );
				if ( sender_id == mMyPhoneId )
					result = mLayoutInflater.inflate( R.layout.chat_message_my, in_parent, false );
				else
					result = mLayoutInflater.inflate( R.layout.chat_message_his, in_parent, false );
				TextView tvMessage = (TextView) result.findViewById( R.id.tvMessage );
				tvMessage.setText( mCursor.getString( mCursor.getColumnIndexOrThrow( "n35h2a" ) ) );
				Date dateTime = new Date( mCursor.getLong( mCursor.getColumnIndexOrThrow( "jq4TRX" ) ) );
				TextView msgDate = (TextView) result.findViewById( R.id.tvMsgDate );
				SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.UK );
				format.setTimeZone( TimeZone.getDefault() );
				msgDate.setText( format.format( dateTime ) );
				{
					format = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
					format.setTimeZone( TimeZone.getDefault() );
					String dateBlockStr = "";
					String todayStr = format.format( new Date() );
					// Yesterday is the local date of now minus 24 hours plus 3 seconds; at
					// 00:00:02 that instant is 00:00:05 of the day before, so it still falls on
					// the previous date.
					String yestrStr = format.format( new Date( System.currentTimeMillis() - (24*60*60*1000) + 3000 ) );
					String msgDateStr = format.format( dateTime );
					if ( msgDateStr.equals( todayStr ) ) 
						dateBlockStr = mContext.getString( R.string.chat_title_today_message );
					else if ( msgDateStr.equals( yestrStr ) )
						dateBlockStr = mContext.getString( R.string.chat_title_yesterday_message );
					else
						dateBlockStr = msgDateStr;
					// the day header is shown only above the first message of each day
					TextView tvMsgDateBlock = (TextView) result.findViewById( R.id.tvMsgDateBlock );
					// The first row always gets a header, because no earlier message exists to
					// compare with.
					if ( mCursor.isFirst() ) {
						tvMsgDateBlock.setVisibility( TextView.VISIBLE );
						tvMsgDateBlock.setText( dateBlockStr );
					} else if ( mCursor.moveToPrevious() ) {
						Date prevDateTime = new Date( mCursor.getLong( mCursor.getColumnIndexOrThrow( "jq4TRX" ) ) );
						String prev_date = format.format( prevDateTime );
						if ( ! prev_date.equals( msgDateStr ) ) {
							tvMsgDateBlock.setVisibility( TextView.VISIBLE );
							tvMsgDateBlock.setText( dateBlockStr );
						} else {
							tvMsgDateBlock.setVisibility( TextView.GONE );
						}
						// Puts the cursor back on the requested row, so the shared cursor is left
						// where this call placed it.
						mCursor.moveToPosition( in_position );
					} else {
						tvMsgDateBlock.setVisibility( TextView.GONE );
					}
				}
			} else {
				// Placeholder row when there is no cursor or the position lies outside it.
				TextView tv = new TextView( mContext );
				tv.setText( "<нет данных>" );
				result = tv;
			}
		}
		return result;
	}
	
}
