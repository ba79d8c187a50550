/*
 * Lets the user tick missed halls for the capacity record named by the single intent extra. It
 * builds the edit use case, takes the capacity's HallsMissedData and shows it through
 * HallsMissedAdapter. The list is made focusable ahead of its rows, so a touch scroll, home, back
 * or accept can hide the keyboard and pull focus back to the list. onStart deactivates the use
 * case's calc list each time the screen becomes visible.
 */
package com.cyrario.activities.gazet_delivery.halls_missed_edit;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.groundspam.kurier.capacity.HallsMissedData;
import com.groundspam.kurier.delivery.CapacityDeliveriesEditUsecase;
import com.cyrario.R;
import com.cyrario.Repo;
import com.cyrario.database.DB;

public final class HallsMissedInputActivity extends ListActivity{
	
	
	public static final String kl_local_capacity_rec_id = HallsMissedInputActivity.class.getName() + ".dJKZc7CH";
	
	private CapacityDeliveriesEditUsecase mData = null;
	private HallsMissedData mMissedData = null;
	
	private class OnScrollFocusListener implements AbsListView.OnScrollListener
	{
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Reacts only when a finger starts dragging, not to flings or to the idle state.
			if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL==scrollState)
			{
				hideKeyboardAndFocus();
			}
		}
		
	}
	
	
	/**
	 * Skips the work when the list already has focus; with no window it always hides the keyboard
	 * and refocuses the list.
	 */
	private synchronized void hideKeyboardAndFocus()
	{
		Window window = getWindow();
		if (window!=null)
		{
			View view=window.getCurrentFocus();
			if (view!=this.getListView())
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getListView().getWindowToken(),0);
				getListView().requestFocus();
			}			
		}else
		{	
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getListView().getWindowToken(),0);
			getListView().requestFocus();
		}
		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras==null) throw new AssertionError ("Activity have no extras");
		if (!extras.containsKey(kl_local_capacity_rec_id))
			throw new AssertionError ("Extras not contains loc cap rec id");
		// Only presence is checked, so any long value is accepted as the record id.
		long local_capacity_rec_id = extras.getLong(kl_local_capacity_rec_id);
		DB.get(this);
		mData = new CapacityDeliveriesEditUsecase(1, Repo.get(this),
				local_capacity_rec_id);
		mMissedData = mData.getCapacity().getHallsMissedData();
		HallsMissedAdapter adapter = new HallsMissedAdapter(getLayoutInflater(),mMissedData);
		this.setListAdapter(adapter);
		// Lets the list take focus before its checkbox rows, which is what allows requestFocus in
		// hideKeyboardAndFocus to move focus off a row.
		this.getListView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		this.getListView().setFocusable(true);
		this.getListView().setFocusableInTouchMode(true);
		this.getListView().setOnScrollListener(new OnScrollFocusListener());
	}
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every start, including a return from another activity, not only on first
		// creation.
		this.mData.deactivateCalcList();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.accept_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
			case android.R.id.home:
				doFinish();
				break;
			case R.id.itemMenuAccept:
			{
				doAcceptFinish();
				break;
			}
		}
		// Reached for every item, including ones already handled above, so the superclass result
		// is what gets returned.
		return super.onOptionsItemSelected(item);
	}
	
	
	
	@Override
	public void onBackPressed(){
		// Routes back through the same keyboard and focus cleanup as home instead of the default
		// back handling.
		doFinish();
	}
	
	
	public void doFinish()
	{
		hideKeyboardAndFocus();
		finish();
	}
	
	
	/**
	 * Runs the same steps as doFinish: hide the keyboard, move focus to the list, then finish.
	 */
	public void doAcceptFinish()
	{
		hideKeyboardAndFocus();
		finish();
	}
	
}
