/*
 * Edits the deliveries of one capacity record, whose local id must arrive as a long extra under
 * KEY_CAPACITY_RECID, through a CapacityDeliveriesEditUsecase that the list adapter, title and
 * menu all read. While the screen is open, network and GPS fixes feed a
 * LocationMassCenterApproximator until it holds twenty fixes, and save() writes its result into
 * the capacity's insertion coordinates. Back, up and accept all go through a check: with unsaved
 * changes a dialog decides, and saving is only offered when halls and apartments are ok. Each exit
 * through doFinish or doAcceptFinish calls drop() before finish().
 */
package com.cyrario.activities.gazet_delivery;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Toast;

import com.groundspam.common.loc_aproxim.LocationMassCenterApproximator;
import com.groundspam.kurier.delivery.CapacityDeliveriesEditUsecase;
import com.cyrario.R;
import com.cyrario.Repo;
import com.cyrario.activities.A_AskUserEnableLocation;
import com.cyrario.activities.capacity_editor.CapacityEditActivity;
import com.cyrario.activities.gazet_delivery.halls_missed_edit.HallsMissedInputActivity;

public final class DeliveryGazetEditActivity extends ListActivity { 

	/**
	 * Hides the soft keyboard and clears focus as soon as the user starts dragging the list; the
	 * fling and idle states leave both alone.
	 */
	protected class OnScrollFocusListener implements AbsListView.OnScrollListener {
		
		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
			// NOTE Empty method
		}

		@Override
		public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			if( AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState ) {
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				final View currentFocus = getCurrentFocus();
				if( null != currentFocus ) {
					currentFocus.clearFocus();
				}
			}
		}
	}
	
	private static final String SAVE_DATA_IS_NEEDSAVE = DeliveryGazetEditActivity.class.getName() + ".GdkREU3j";
	private static final String SAVE_DATA_DELIVERIES = DeliveryGazetEditActivity.class.getName() + ".G4nTb8w6";

	/**
	 * Public key of the intent extra that holds the local capacity record id; onCreate reads it
	 * with getLong.
	 */
	public static final String KEY_CAPACITY_RECID = DeliveryGazetEditActivity.class.getName() + ".kEdDBmkD";

	private CapacityDeliveriesEditUsecase mData = null;
	
	/**
	 * Does the same as the scroll listener but takes the window token from the list view. It runs
	 * first in doFinish and doAcceptFinish, so the keyboard is closed before any dialog appears.
	 */
	private synchronized void hideKeyboardAndFocus() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getListView().getWindowToken(), 0);
		final View currentFocus = getCurrentFocus();
		if( currentFocus != null ) {
			currentFocus.clearFocus();
		}
	}
	
	/**
	 * Collects fixes from both providers. Its get() may return null when nothing has arrived, and
	 * in that case save() leaves the coordinates untouched.
	 */
	private LocationMassCenterApproximator mLocationApprox = new LocationMassCenterApproximator();
	private LocationManager mLocationManager = null;
	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onStatusChanged(final String provider, final int status, final Bundle extras) {
		}
		@Override
		public void onProviderEnabled(final String provider) {
		}
		@Override
		public void onProviderDisabled(final String provider) {
		}
		@Override
		public void onLocationChanged(final Location location) {
			mLocationApprox.add(location);
			// After the twentieth fix, the listener unregisters itself. removeUpdates with a
			// listener drops that listener from every provider, so network and GPS both stop.
			if( mLocationApprox.getCount() >= 20 ) {
				mLocationManager.removeUpdates(this);
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan instead of resize, and keep the keyboard hidden until a field is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		final ActionBar actionBar = getActionBar();
		if( null != actionBar ) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
		
		final Bundle extras = getIntent().getExtras();
		// A missing extras bundle or a missing id key raises AssertionError and crashes the
		// screen, so callers must always supply the id.
		if( extras == null )
			throw new AssertionError("Activity have no extras");
		if( ! extras.containsKey(KEY_CAPACITY_RECID) )
			throw new AssertionError("No capacity rec id in extras");
		final long local_capacity_rec_id = extras.getLong(KEY_CAPACITY_RECID);

		// Must exist before the adapter, the title and onCreateOptionsMenu, because all of them
		// read mData.
		mData = new CapacityDeliveriesEditUsecase(1, 
				Repo.get(this), 
				local_capacity_rec_id);
		
		getListView().setOnScrollListener(new OnScrollFocusListener());
		
		setTitle(mData.getAddress());
		
		final DeliveriesAdapter adapter = new DeliveriesAdapter(getLayoutInflater(), mData);
		setListAdapter(adapter);
		
		// Each provider is only requested if the device has it. Network updates come at most every
		// 500 ms and GPS as often as possible, both with no distance filter.
		if ( mLocationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null ) {
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 500, 0, mLocationListener);
		}

		if ( mLocationManager.getProvider(LocationManager.GPS_PROVIDER) != null ) {
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				doFinish();
	        	break;
			case R.id.itemMenuAccept:
				doAcceptFinish();
				break;
			case R.id.itemHallsMissed:
				{
					final Intent intent = new Intent(this, HallsMissedInputActivity.class);
					// The id passed on comes from the loaded capacity, not from the intent extra.
					intent.putExtra(HallsMissedInputActivity.kl_local_capacity_rec_id, mData.getCapacity().get_capacity_rec_id().getValue().getLong());
					startActivity(intent);
					break;
				}
			case R.id.itemCapacityFullEdit:
				{
					final Intent intent = new Intent(this, CapacityEditActivity.class);
					intent.putExtra(CapacityEditActivity.kl_local_capacity_rec_id, mData.getCapacity().get_capacity_rec_id().getValue().getLong());
					startActivity(intent);
					break;
				}
			case R.id.itemCapacityDelete:
				// The confirming "Да" is set on the negative button and deletes. "Нет" only closes
				// the dialog.
				new AlertDialog.Builder(this)
					.setTitle("Удалить адрес")

					.setMessage("Вы действительно хотите удалить адрес?")

					.setNegativeButton("Да", new OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							doDeleteCurrentEmkost();
						}
					})

					.setNeutralButton("Нет", new OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, int which) {
							// Do nothing.
						}
					})
							
					.show();

				
			default:
				break;
		}
		// Every item, handled or not, ends by returning the superclass result.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Deletes and closes the screen directly, with no save dialog and no drop() call.
	 */
	private synchronized void doDeleteCurrentEmkost() {
		mData.deleteCurrentEmkost();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// accept_menu is always shown and the edit menu only for editable capacities.
		// deliver_gazet_edit_menu2 is added only when no itemHallsMissed item exists after the
		// first two inflations.
		getMenuInflater().inflate(R.menu.accept_menu, menu);
		if( mData.getCapacity().is_can_be_edited() ) 
			getMenuInflater().inflate(R.menu.deliver_gazet_edit_menu, menu);
		if( menu.findItem(R.id.itemHallsMissed) == null )
			getMenuInflater().inflate(R.menu.deliver_gazet_edit_menu2, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onBackPressed() {
		// super is not called, so back never closes the screen by itself; only doFinish decides
		// whether finish() runs.
		doFinish();
	}

	/**
	 * There are three outcomes. With changes and halls ok, the user picks yes (save, drop,
	 * finish), no (drop, finish) or cancel (stay). With changes and halls not ok, the user can
	 * only leave without saving or stay. With no changes, the screen drops and finishes at once.
	 */
	private void doFinish() {
		hideKeyboardAndFocus();
		if( mData.get_is_need_save().getValue().getBool() ) {
			if( mData.getCapacity().isHallsAndApartmentsOk() ) {
				new AlertDialog.Builder(this) 
					.setTitle(R.string.gazet_delivery_dialog_save_title)
					.setMessage(R.string.gazet_delivery_dialog_save_question)

					.setNegativeButton(R.string.gazet_delivery_dialog_save_yes, new OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							// save() commits the data before drop() and finish() run.
							save();
							mData.drop();
							finish();
						}
					})

					.setNeutralButton(R.string.gazet_delivery_dialog_save_no, new OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							mData.drop();
							finish();
						}
					})

					.setPositiveButton(R.string.gazet_delivery_dialog_save_cancel, new OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
						}
					})	       
				
					.show();
			}
			else {
				new AlertDialog.Builder(this) 
					.setTitle("Выход")
					.setMessage("Не введено количество подъездов и квартир.\n\nВыйти без сохранения?")

					.setNegativeButton("Да", new OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							mData.drop();
							finish();
						}
					})

					.setNeutralButton("Отмена", new OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
						}
					})

					.show();
			}
		}
		else {
			mData.drop();
			finish();
		}
		
	}
	

	/**
	 * Differs from doFinish in two ways. With valid data it offers no discard choice, only save or
	 * cancel. With halls and apartments missing it only shows a message and stays open.
	 */
	private void doAcceptFinish() {
		hideKeyboardAndFocus();
		if( mData.get_is_need_save().getValue().getBool() ) {
			if( mData.getCapacity().isHallsAndApartmentsOk() ) {
				new AlertDialog.Builder(this) 
					.setTitle(R.string.gazet_delivery_dialog_save_title)
					.setMessage(R.string.gazet_delivery_dialog_save_question)

					.setNegativeButton(R.string.gazet_delivery_dialog_save_yes, new OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							save();
							mData.drop();
							finish();
						}
					})

					.setPositiveButton(R.string.gazet_delivery_dialog_save_cancel, new OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
						}
					})	       
				
					.show();
			}
			else {
				new AlertDialog.Builder(this) 
					.setTitle("Сообщение")
					.setMessage("Не введено количество подъездов и квартир")

					.setNeutralButton("ОК", new OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
						}
					})

					.show();
			}
		}
		else {
			mData.drop();
			finish();
		}
	
	}

	private void save() {
		
		// The approximator's result is taken at save time, so it holds however many of the twenty
		// fixes have arrived by then.
		final Location location = mLocationApprox.get();
		if( null != location ) {
			mData.getCapacity().get_la_ins().setDouble(location.getLatitude());
			mData.getCapacity().get_lo_ins().setDouble(location.getLongitude());
			mData.getCapacity().get_accuracy_ins().setDouble(location.getAccuracy());
		}
		
		// save() is followed by commit() here. onSaveInstanceState calls only save().
		mData.save();
		mData.commit();
		Toast.makeText(this, "Данные внесены упешно", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so the location-service check repeats each time
		// the screen becomes visible.
		A_AskUserEnableLocation.checkAndRunEnableGeoService(this);
	}

	@Override
	protected void onDestroy() {
		// Updates still running when the screen closes before twenty fixes end here.
		mLocationManager.removeUpdates(mLocationListener);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the current edits through the use case without committing them and without
		// writing location.
		mData.save();
	}

}
