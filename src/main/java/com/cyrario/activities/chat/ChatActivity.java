/*
 * Shows one two-party conversation from the local database and lets the user send and copy
 * messages. Both phone ids come from the launching intent; loader 1010 builds a ChatMessagesLoader
 * for them and passes its cursor to ChatAdapterMessages, while ChatL2ViewWrapper switches between
 * the loading and data panels. Change notifications from DB_CHAT_MSG's table node are routed
 * through a delayed synapse to onRestartEndPoint, whose onInfo restarts the loader, so sent and
 * received rows show up without a manual refresh. The lifecycle callbacks drive that endpoint with
 * mute, block, unmute and release on BLOCK_ID, and onStart also marks the conversation's rows as
 * read.
 */
package com.cyrario.activities.chat;

import android.app.ActionBar;
import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyrario.DefaultNotifications;
import com.cyrario.R;
import com.cyrario.database.DB;
import com.cyrario.database.DB_CHAT_MSG;
import com.cyrario.database.DB_ChatContact;

import support.synapse.EndPointDelayedWeakSynapse;
import support.synapse.EndPointWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;
import support.synapse.NullInfo;
import support.synapse.Synapse;
import support.values.ValueException;

@SuppressWarnings("deprecation")
public final class ChatActivity extends ListActivity implements AdapterView.OnItemLongClickListener, 
																LoaderManager.LoaderCallbacks<Cursor>, InfoReceiver {
	
	/**
	 * Intent extra keys: the launcher must put both phone ids as ints under these keys, or
	 * onCreate throws.
	 */
	public static final String ki_my_phone_id = ChatActivity.class.getName() + ".vJXNVPbj";
	public static final String ki_his_phone_id = ChatActivity.class.getName() + ".aw3MPA4g";
	
	private int my_phone_id;
	private int his_phone_id;

	private ChatAdapterMessages mDataAdapter = null;
	private ChatL2ViewWrapper mVW = null;
	
	/**
	 * Tags notifications this activity sends itself, such as the one from onStart, so the
	 * endpoint's predicate can recognise them.
	 */
	private final long SENDER_ID = Info.CREATE_SENDER_ID();
	private final long BLOCK_ID = Synapse.CREATE_BLOCK_ID();
	
	@Override
	public void onInfo( final Info... info ) {
		// Only signals that reach the endpoint count; restartLoader drops the old loader and calls
		// onCreateLoader again with the same id.
		if ( info[0].isFrom( onRestartEndPoint.SENDER_ID ) ) {
			getLoaderManager().restartLoader( 1010, null, this );
		}
	}
	
	/**
	 * The predicate checks whether an info carries this activity's own SENDER_ID.
	 */
	private final EndPointWeakSynapse onRestartEndPoint = new EndPointWeakSynapse(this, ( Info info ) -> {
		return info.isFrom( SENDER_ID );
	});
	
	/**
	 * Sits between the table-change node and the endpoint with a delay argument of 1500, so table
	 * changes reach onInfo through it.
	 */
	private final EndPointDelayedWeakSynapse onRestartLoadSynapse = new EndPointDelayedWeakSynapse(onRestartEndPoint, 1500);

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		ActionBar actionBar = getActionBar();
		if ( actionBar != null )
			actionBar.setDisplayHomeAsUpEnabled( true );

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Each missing extra is a hard Error, not a silent default, since a chat without both ids
		// cannot be queried.
		if ( extras == null ) throw new Error( "Activity have no extras" );
		if ( !extras.containsKey( ki_my_phone_id ) ) throw new Error( "Extras have no my phone id" );
		if ( !extras.containsKey( ki_his_phone_id ) ) throw new Error( "Extras have no his phone id" );
		this.my_phone_id = extras.getInt( ki_my_phone_id );
		this.his_phone_id = extras.getInt( ki_his_phone_id );

		setListAdapter( mDataAdapter = new ChatAdapterMessages( this, my_phone_id ) );
		setContentView( R.layout.chat_layout );
		LinearLayout viewContent = (LinearLayout) findViewById( R.id.chat_content );
		mVW = new ChatL2ViewWrapper( viewContent );
		mVW.showAsLoading();
		mVW.getSendChatMessage().setOnClickListener( onSendMessageClickListener );
		
		SQLiteDatabase db = DB.get( this );
		try {
			// A ValueException from the contact lookup falls back to the plain chat title.
			String contact_name = DB_ChatContact.getContactNameByPhoneId( db, his_phone_id );
			setTitle( getString( R.string.chat_title_with, contact_name ) );
		} catch ( ValueException ex ) {
			setTitle( R.string.chat_title );
		}
		DefaultNotifications.cancelNewChatMessages( this );
		
		// The endpoint starts muted; onStart is the first callback to unmute it.
		onRestartEndPoint.mute( BLOCK_ID );
		// Connected once here and disconnected only in onDestroy, so the route lives as long as
		// the activity.
		DB_CHAT_MSG.nodeOnTableChange().routeTo( onRestartLoadSynapse );
		getListView().setOnItemLongClickListener( this );
	}
	
	@Override
	protected void onStart() {
		onRestartEndPoint.block( BLOCK_ID );
		onRestartEndPoint.unmute( BLOCK_ID );
		// Reloads on every start, so coming back to the activity shows rows written while it was
		// stopped.
		getLoaderManager().restartLoader( 1010, null, this );
		super.onStart();
		SQLiteDatabase db = DB.get( this );
		ContentValues cv = new ContentValues();
		cv.put( "JvaHrS", 1 );
		db.beginTransactionNonExclusive();
		try {
			// mark the conversation's unread messages as read
			int upd_cnt = db.update( "bCF5d4", cv, 
					"(JvaHrS==0)and(((MrLuu2==?)and(TGJg9t==?))or((MrLuu2==?)and(TGJg9t==?)))", 
					new String[]{ 
						String.valueOf( my_phone_id ), String.valueOf( his_phone_id ),
						String.valueOf( his_phone_id ), String.valueOf( my_phone_id )
					} );
			// Notifies only when at least one row actually changed, tagged with SENDER_ID; with
			// nothing unread no signal is sent.
			if ( upd_cnt > 0 ) DB_CHAT_MSG.nodeOnTableChange().onInfo( new NullInfo( SENDER_ID ) );
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		onRestartEndPoint.release( BLOCK_ID );
	}
	
	@Override
	protected void onPause() {
		onRestartEndPoint.block( BLOCK_ID );
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		onRestartEndPoint.mute( BLOCK_ID );
		// Stop both mutes and releases, so the endpoint's state goes back to what onCreate left
		// before the next onStart.
		onRestartEndPoint.release( BLOCK_ID );
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Stops table changes from reaching this activity once it is gone.
		DB_CHAT_MSG.nodeOnTableChange().disconnect( onRestartLoadSynapse );
		mDataAdapter.setCursor( null );
		setListAdapter( null );
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch ( item.getItemId() ) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected( item );
		}
	}
	
	/**
	 * The id is the row _id given by ChatAdapterMessages.getItemId; with no matching row false is
	 * returned and the long click is left unhandled.
	 */
	@Override
	public boolean onItemLongClick( AdapterView<?> parentList, View itemView, int position, long id ) {
		String msg_text = null;
		SQLiteDatabase db = DB.get( this );
		Cursor cur = db.rawQuery( " SELECT n35h2a FROM bCF5d4"
				+ " WHERE _id=" + String.valueOf( id ) + " LIMIT 1 ", null );
		try {
			if ( cur.moveToFirst() ) {
				int columnIndex = cur.getColumnIndexOrThrow( "n35h2a" );
				msg_text = cur.getString( columnIndex );
			}
		} finally {
			cur.close();
		}
		// A row whose text column is null also lands here.
		if ( msg_text == null ) return false;
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService( Context.CLIPBOARD_SERVICE ); 
		ClipData clip = ClipData.newPlainText( "Сообщение" , msg_text );
		clipboardManager.setPrimaryClip( clip );
		Toast.makeText( this, "Скопировано", Toast.LENGTH_SHORT ).show();
		return true;
	}
	
	private final View.OnClickListener onSendMessageClickListener = new View.OnClickListener() {
		@Override
		public void onClick( View view ) {
			// Text is trimmed first, so input of only spaces counts as empty.
			String mess_text = mVW.getMessageBox().getText().toString().trim();
			if ( mess_text.isEmpty() ) {
				Toast.makeText( ChatActivity.this, "Сообщение пустое", Toast.LENGTH_SHORT ).show();
				return;
			}
			SendMessageData msg = new SendMessageData( my_phone_id, his_phone_id, mess_text );
			SQLiteDatabase db = DB.get( getApplicationContext() );
			// The list is not refreshed here; write fires the table-change notification that
			// restarts the loader.
			msg.write( db );
			mVW.getMessageBox().getText().clear();
		}
	};
	
	/////// OPERATING WITH LOADERS ///////
	
	@Override
	public final Loader<Cursor> onCreateLoader( int id, Bundle bundle ) {
		// 1010 is the only loader id used; any other id throws.
		switch ( id ) {
		case 1010:
			return new ChatMessagesLoader( this, DB.get( this ), my_phone_id, his_phone_id );
		default: throw new RuntimeException( "Invalid loader id: " + String.valueOf( id ) );
		}
	}

	@Override
	public final void onLoadFinished( Loader<Cursor> loader, Cursor data ) {
		switch ( loader.getId() ) {
		case 1010: {
			mDataAdapter.setCursor( data );
			// Scrolling to the row count keeps the newest message, the last one in ascending time
			// order, in view.
			getListView().smoothScrollToPosition( mDataAdapter.getCount() );
			mVW.showAsData();
		}
			break;
		default: throw new RuntimeException( "Invalid loader id: " + String.valueOf( loader.getId() ) );
		}
	}

	@Override
	public final void onLoaderReset( Loader<Cursor> loader ) {
		switch ( loader.getId() ) {
		case 1010: {
			// The cursor is dropped before the loader releases it, and the loading panel is shown
			// until new data arrives.
			mDataAdapter.setCursor( null );
			mVW.showAsLoading();
		}
			break;
		default: throw new RuntimeException( "Invalid loader id: " + String.valueOf( loader.getId() ) );
		}
	}
	
	/////// END OPERATING WITH LOADERS ///////
	
}
