/*
 * Lets the user edit, for one record (intent extra PEOPLE_REC_ID_KEY), how many copies of each
 * item to withdraw, and then save them. onCreate builds a WithdrawGazetDataset, which runs its
 * queries synchronously on the calling thread, and hands it to WithdrawGazetsAdapter, which binds
 * each count to an editable field. The accept menu item opens a confirmation dialog. Confirming
 * writes the dataset through save() and closes the activity. Scrolling, back and home hide the
 * soft keyboard and clear focus.
 */
package com.cyrario.activities.withdraw_gaz;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Toast;

import com.cyrario.R;
import com.cyrario.database.DB;

public final class WithdrawGazetActivity extends ListActivity {

	private static final String PEOPLE_REC_ID_KEY =
			"com.groundspam.app.driver.activities.withdraw_gaz.PEOPLE_REC_ID";

	private long f_people_rec_id = -1;
	
	private WithdrawGazetDataset mDataset = null;
	
	private WithdrawGazetsAdapter mAdapter = null;
	
	/**
	 * Hides the keyboard using the list's window token and clears the current focus, so no field
	 * keeps an open editor after the activity closes.
	 */
	private synchronized void hideKeyboardAndFocus() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getListView().getWindowToken(), 0);
		final View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			currentFocus.clearFocus();
		}
	}//hideKeyboardAndFocus
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}// if (actionBar!=null)
		// Hides the keyboard when the user starts a touch scroll.
		final OnScrollListener onScrollFocusListener = new OnScrollFocusListener();
		getListView().setOnScrollListener(onScrollFocusListener);
		
		// инициализация
		final Intent intent = getIntent();
		// Both a missing extra and the default value -1 are rejected, because the dataset needs a
		// real record id.
		if (intent.hasExtra(PEOPLE_REC_ID_KEY)==false){
			throw new AssertionError("key PEOPLE_REC_ID not exist");
		}
		this.f_people_rec_id = intent.getLongExtra(PEOPLE_REC_ID_KEY, -1);
		if (this.f_people_rec_id == -1){
			throw new AssertionError("key PEOPLE_REC_ID is invalid");
		}
		final SQLiteDatabase db = DB.get(this);
		mDataset = new WithdrawGazetDataset(db, f_people_rec_id);
		mAdapter = new WithdrawGazetsAdapter(getLayoutInflater());
		setListAdapter(mAdapter);
		// The adapter gets the dataset after it is attached to the list, so notifyDataSetChanged
		// in setDataset updates a list that is already showing.
		mAdapter.setDataset(mDataset);
		
	}// onCreate

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater menuInflater=getMenuInflater();
		menuInflater.inflate(R.menu.accept_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}//onCreateOptionsMenu


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:// кнопка [ < APP ]
			hideKeyboardAndFocus();
			finish();
			break;
		case R.id.itemMenuAccept:
			doAcceptFinish();
			break;
		}//switch
		return super.onOptionsItemSelected(item);
	}//onOptionsItemSelected

	@Override
	public void onBackPressed() {
		hideKeyboardAndFocus();
		finish();
	}// onBackPressed
	
	private void doAcceptFinish(){
		hideKeyboardAndFocus();
		// The confirming "Да" is placed in the negative-button slot, and "Отмена" in the positive
		// one. Only "Да" saves and finishes the activity.
		new AlertDialog.Builder(WithdrawGazetActivity.this)
		.setTitle("ПОДТВЕРДИТЬ")
		.setMessage("Потверждаете изъятие газет?")
		.setNegativeButton("Да",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						save();
						finish();
					}
				})
		.setPositiveButton("Отмена",
			new DialogInterface.OnClickListener() {
					// This handler does nothing, so the button only closes the dialog.
					public void onClick(DialogInterface dialog,
							int which) {
					}
			}).show();
		
	}//doAcceptFinish
	
	/**
	 * The write runs on the UI thread inside one transaction, and the toast appears only if it
	 * returns without throwing.
	 */
	private void save(){
		final SQLiteDatabase db = DB.get(this);
		mDataset.write(db);
		Toast.makeText(this, "Газеты изъяты",Toast.LENGTH_SHORT).show();
	}

	
    /**
     * Only SCROLL_STATE_TOUCH_SCROLL hides the keyboard and clears focus; a fling or idle state
     * does nothing.
     */
    protected class OnScrollFocusListener implements OnScrollListener {
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

        }//onScroll

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                final View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }// if (currentFocus!=null)
            }//if (OnScrollListener.SCROLL_STATE_TOUCH_SCROLL==scrollState)
        }//onScrollStateChanged

    }//class protected class OnScrollFocusListener implements OnScrollListener
	
}
