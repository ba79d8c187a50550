/*
 * Shows the calculator rows of one delivery as an editable list, picked by two long ids that the
 * launching Intent must carry. onCreate builds a CapacityDeliveriesEditUsecase for the local
 * capacity record, finds the delivery by both ids, activates its calc list and hands that list to
 * CalculatorAdapter. onStart activates the same list again each time the screen becomes visible,
 * and onDestroy saves through the use case. Only the accept menu item calls flushCalculator on the
 * delivery. Home, back and touch scrolling hide the keyboard and clear focus, and a menu item
 * opens HallsCodesInputActivity for the same local capacity record.
 */
package com.cyrario.activities.gazet_delivery.calc_edit;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.groundspam.kurier.delivery.CalcList;
import com.groundspam.kurier.delivery.CapacityDeliveriesEditUsecase;
import com.groundspam.kurier.delivery.DelivEditEntity;
import com.cyrario.R;
import com.cyrario.Repo;
import com.cyrario.activities.halls_codes.HallsCodesInputActivity;

public final class CalculatorActivity extends ListActivity 
{
	/**
	 * Both extra keys must be present in the Intent, or onCreate throws AssertionError before any
	 * data is loaded.
	 */
	public static final String KEY_LOCAL_CAPACITY_REC_ID = CalculatorActivity.class.getName() + ".VtYKff9x";
	public static final String KEY_GAZET_REC_ID = CalculatorActivity.class.getName() + ".QtMKGcrp";
	private CalculatorAdapter mAdapter = null;
	private CapacityDeliveriesEditUsecase mData = null;
	private DelivEditEntity mDeliveryData = null;
	private CalcList mCalcList = null;
	private long mLocalCapacityRecId;
	private long mGazetRecId; 
	private InputMethodManager imm;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden, and when it opens the window pans rather than resizes, so
		// the list keeps its layout while a row field is edited.
		getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			{
				ActionBar bar = getActionBar();
				if(bar != null)
				{
					bar.setDisplayHomeAsUpEnabled(true);
				}
			}
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		final Intent calculator_intent = getIntent();
		final Bundle extras = calculator_intent.getExtras();
		if(extras != null)
		{
			if(extras.containsKey(KEY_LOCAL_CAPACITY_REC_ID))
			{
				if(extras.containsKey(KEY_GAZET_REC_ID))
				{
					// The scroll listener and all data are set up only after both extras are
					// found; each missing case ends in AssertionError instead.
					getListView().setOnScrollListener(new OnScrollFocusListener());
					mLocalCapacityRecId = extras.getLong(KEY_LOCAL_CAPACITY_REC_ID);
					mGazetRecId = extras.getLong(KEY_GAZET_REC_ID);
					// The delivery is looked up by both ids, and its calc list is activated by the
					// delivery's edit record id before getCalcList is read and given to the
					// adapter.
					mData = new CapacityDeliveriesEditUsecase(1L, Repo.get(this), mLocalCapacityRecId);
					mDeliveryData = mData.findDelivery(mLocalCapacityRecId, mGazetRecId).getDeliv();
					mData.activateCalcList(mDeliveryData.get_delivedit_rec_id().getValue().getLong());
					mCalcList = mDeliveryData.getCalcList();
					super.setListAdapter((mAdapter = new CalculatorAdapter(mCalcList, this.getLayoutInflater())));
				}
				else
				{
					throw new AssertionError("Activity have no delivery_index");
				}
			}
			else
			{
				throw new AssertionError("Activity have no local_capacity_rec_id");
			}
		}
		else
		{
			throw new AssertionError("Activity have no extras");
		}
	}




	/**
	 * Ties scrolling to the keyboard: when the user starts dragging the list, the keyboard is
	 * hidden and the focused view loses focus.
	 */
	protected class OnScrollFocusListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) 
		{
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			// Only the start of a finger-driven scroll reacts; fling and idle states leave the
			// keyboard and focus as they are.
			if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState)
			{
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				
					// Focus is cleared as well, so no row field keeps focus while the rows move.
					final View fv = getCurrentFocus();
					if(fv != null)
					{
						fv.clearFocus();
					}
			}
		}	
		
	}
	
	@Override
	protected void onStart()
	{
	    super.onStart();
	    
	    // Runs on every start, including the return from HallsCodesInputActivity, so the calc list
	    // is activated again whenever the screen becomes visible.
	    mData.activateCalcList(mDeliveryData.get_delivedit_rec_id().getValue().getLong());
	}
	
	@Override
	protected void onResume()
	{
	    super.onResume();
	}
	
	@Override
	protected void onPause()
	{
	    super.onPause();
	}
	
	@Override
	protected void onStop()
	{
	    super.onStop();
	}	
	
	@Override
	protected void onDestroy()
	{
	    // Saving here covers every way out (accept, home or back), and it happens before the
	    // superclass tears the activity down.
	    mData.save();

	    super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.itemMenuAccept:
			{
				hideKeyboardAndFocus();
				
				// Only this path calls flushCalculator; home and back finish without it, though
				// onDestroy still saves in every case.
				mDeliveryData.flushCalculator();
				finish();
				return (true);
			}
			case android.R.id.home:
			{
				hideKeyboardAndFocus();

				finish();
				return (true);
			}
			case R.id.go_to_keys_activity_btn:
			{
				// Passes the same local capacity id on to the codes screen; this activity stays on
				// the back stack beneath it.
				final Intent keys_activity_intent = new Intent(this, HallsCodesInputActivity.class);
				final Bundle extras = new Bundle();
				extras.putLong(HallsCodesInputActivity.kl_local_capacity_rec_id, this.mLocalCapacityRecId);
				keys_activity_intent.putExtras(extras);
				startActivity(keys_activity_intent);
				
				return (true);
			}
		}
		 
		// Item ids not handled above go to the default handling.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed()
	{
		hideKeyboardAndFocus();
		
		super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    MenuInflater inflater = getMenuInflater();
	    // Two menu resources are inflated into one menu: the accept item and this screen's own
	    // items.
	    inflater.inflate(R.menu.accept_menu, menu);
	    inflater.inflate(R.menu.calculator_activity_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Shared by accept, home and back so the keyboard is closed before the activity finishes.
	 */
	private void hideKeyboardAndFocus()
	{
		imm.hideSoftInputFromWindow(getListView().getWindowToken(), 0);
		final View v = getCurrentFocus();
		if(v != null)
		{
			v.clearFocus();
		}
	}
}
