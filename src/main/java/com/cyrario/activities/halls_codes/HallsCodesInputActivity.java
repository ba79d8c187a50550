/*
 * Lets the user edit the halls and codes of one capacity record, given by a required long extra.
 * onCreate builds a halls-codes editor usecase and, when the record exists, lists its capacity
 * through HallsCodesListAdapter under the record's full address; otherwise it closes. Back and
 * home check isNeedCommit(): after edits they offer commit, discard or stay. The accept menu item
 * offers only commit or stay. Every path that leaves calls drop(), after commit() when chosen.
 * save() runs on stop and on instance-state saving. A touch scroll hides the keyboard.
 */
package com.cyrario.activities.halls_codes;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.groundspam.kurier.capacity.KurCapHallsCodesEditorUsecase;
import com.groundspam.kurier.capacity.KurierCapacityEntity;
import com.cyrario.R;
import com.cyrario.Repo;
import com.cyrario.activities.A_AskUserEnableLocation;

import support.synapse.Info;

/**
 * Активность ввода данных о кодах и подъездах по адресу
 */
public final class HallsCodesInputActivity extends ListActivity {
	/**
	 * Параметр с локальным идентификатором КУРЬЕР_кэп_попад_поз
	 */
	public static final String kl_local_capacity_rec_id = HallsCodesInputActivity.class.getName()+".bekgyDbW";

	/**
	 * Assigned in onCreate before the existence check, so later lifecycle calls always have a
	 * target, even when the screen closes right away.
	 */
	private KurCapHallsCodesEditorUsecase capUse = null;
	private KurierCapacityEntity capacity = null;
	private HallsCodesListAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden, and the window pans instead of resizing when the keyboard
		// opens.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN|LayoutParams.SOFT_INPUT_ADJUST_PAN);

		ActionBar actionBar = getActionBar();
		if ( actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without the record id the launch fails with an Error instead of opening an empty screen.
		if ( !(extras.containsKey(kl_local_capacity_rec_id)) ) {
			throw new Error("Активности не заданы параметры запуска");
		}

		long local_capacity_rec_id = extras.getLong(kl_local_capacity_rec_id);
		// A new sender id is created on every onCreate.
		capUse = new KurCapHallsCodesEditorUsecase(Info.CREATE_SENDER_ID(), Repo.get(this),local_capacity_rec_id);
		// The adapter is created only when the record exists; without it the screen closes.
		if( capUse.isExist() ) {
			capacity = capUse.getCapacity();
			setListAdapter(mAdapter = new HallsCodesListAdapter(getLayoutInflater(), capacity));
		} else {
			mAdapter = null;
			finish();
			// The return skips the title and list setup below, both of which need capacity.
			return;
		}

		setTitle(capacity.getFullAddress());

		// The list takes focus before its rows, so the scroll listener's
		// getListView().requestFocus() can pull focus off an edited row.
		getListView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		getListView().setFocusable(true);
		getListView().setFocusableInTouchMode(true);

		getListView().setOnScrollListener(new OnScrollFocusListener());
	}

	@Override
	protected void onDestroy() {
		setListAdapter(null); // освобождаем адаптер
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		// Adds the accept item, R.id.itemMenuAccept, which onOptionsItemSelected routes to
		// doAcceptFinish.
		menuInflater.inflate(R.menu.accept_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// Back goes through the save prompt instead of closing directly.
		doFinish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch ( item.getItemId() ) {
			case android.R.id.home:
				doFinish();
				return true;
			case R.id.itemMenuAccept:
				doAcceptFinish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Like doFinish, but the dialog has no discard choice: the user either commits or stays. The
	 * negative button carries the "yes" label and the positive button the "cancel" label.
	 */
	private void doAcceptFinish() {
		if ( capUse.isNeedCommit() ) { //были редакции
			new AlertDialog.Builder(this)
				.setTitle(R.string.hall_code_input_dialog_save_title)
				.setMessage(R.string.hall_code_input_dialog_save_message)
				.setNegativeButton(R.string.hall_code_input_dialog_save_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// commit() runs before drop(), so the edits are committed before the
						// usecase is dropped and the screen closes.
						capUse.commit();
						capUse.drop();
						finish();
					}
				})
				.setPositiveButton(R.string.hall_code_input_dialog_save_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//ничего не делаем
					}
				}).show();
		} else {
			// With no edits the usecase is dropped and the screen closes without asking.
			capUse.drop();
			finish();
		}
	}

	/**
	 * Three-way exit: yes commits then drops, no drops without committing, and cancel keeps the
	 * screen open.
	 */
	private void doFinish() {
		if (capUse.isNeedCommit()) { //были редакции
			new AlertDialog.Builder(this)
				.setTitle(R.string.hall_code_input_dialog_save_title)
				.setMessage(R.string.hall_code_input_dialog_save_message)
				.setNegativeButton(R.string.hall_code_input_dialog_save_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						capUse.commit();
						capUse.drop();
						finish();
					}
				})
				.setNeutralButton(R.string.hall_code_input_dialog_save_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Discard path: drop() is called without commit().
						capUse.drop();
						finish();
					}
				})
				.setPositiveButton(R.string.hall_code_input_dialog_save_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//ничего не делаем
					}
				}).show();
		} else {
			capUse.drop();
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, including when returning from the code input
		// dialog.
		A_AskUserEnableLocation.checkAndRunEnableGeoService(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves on every stop, including the one that follows finish().
		capUse.save();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Also saves when the system records state before the activity may be killed.
		capUse.save();
	}

	/**
	 * Watches scroll state only to release focus and the keyboard; onScroll is left empty.
	 */
	protected class OnScrollFocusListener implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			//ничего не делаем
		}
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			//если прокрутка то сливаем фокус и убираем клавиатуру
			if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
				View currentFocus = getWindow().getCurrentFocus();
				// When the list itself already has focus, the keyboard is left alone and focus is
				// not requested.
				if (currentFocus != getListView()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					getListView().requestFocus();
				}
			}
		}
	}
}
