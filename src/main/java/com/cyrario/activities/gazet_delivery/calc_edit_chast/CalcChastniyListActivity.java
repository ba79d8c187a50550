/*
 * Shows the calculator entries of one delivery, picked by two required intent extras, in a list
 * and keeps a total label up to date. The list's change signal is routed into a weak synapse, and
 * onInfo rewrites the total whenever that synapse delivers. The lifecycle methods gate the synapse
 * in order: block and unmute in onStart, release in onResume, block in onPause, mute in onStop.
 * Accept flushes the calculator before finishing, while home only finishes. onDestroy disconnects
 * the route and saves the use case on every exit path.
 */
package com.cyrario.activities.gazet_delivery.calc_edit_chast;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.groundspam.kurier.delivery.CalcListChastniy;
import com.groundspam.kurier.delivery.CapacityDeliveriesEditUsecase;
import com.groundspam.kurier.delivery.DelivEditEntity;
import com.cyrario.R;
import com.cyrario.Repo;
import com.cyrario.activities.halls_codes.HallsCodesInputActivity;
import com.cyrario.database.DB;

import support.synapse.EndPointWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;
import support.synapse.Synapse;

public final class CalcChastniyListActivity  extends ListActivity implements View.OnClickListener, InfoReceiver{
	
	public static final String KEY_LOCAL_CAPACITY_REC_ID = CalcChastniyListActivity.class.getName() + ".rAAPn3yF";
	public static final String KEY_GAZET_REC_ID = CalcChastniyListActivity.class.getName() + ".QLtSZTdX";
	
	/**
	 * One block id per activity instance, so each block call is lifted only by a release with the
	 * same id.
	 */
	private final long BLOCK_ID = Synapse.CREATE_BLOCK_ID();
	
	private final EndPointWeakSynapse mOnChangeCalcListSynapse = new EndPointWeakSynapse(this);
	
	private long mGazetRecId;
	
	private CalcListChastniy	mCalcList =null;
	private CapacityDeliveriesEditUsecase mData =null;
	private DelivEditEntity mDeliveryData =null;
	private CalcChastniyAdapter	mAdapter =null;
	
	private Button btnAddDelivery=null;
	private TextView tvTotal=null;
	
	private long local_capacity_rec_id;
	
	private InputMethodManager imm;
	
	

	
	//---------------------------------- IMPLEMENTING INTERFACE InfoReceiver ----------------------------------
	@Override
	public void onInfo(Info... infos){
		// Only the first Info is checked; the total is recomputed from the list rather than read
		// from the message.
		if(infos[0].isFrom(mOnChangeCalcListSynapse.SENDER_ID))
			tvTotal.setText(String.valueOf(mCalcList.countTotal()));
	}
	//---------------------------------------------- END OF SECTION -------------------------------------------
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		// Both ids are mandatory; a launch without either one fails here before any layout or data
		// work.
		if (!(intent.hasExtra(KEY_LOCAL_CAPACITY_REC_ID)))
			throw new AssertionError("no extra");
		if (!(intent.hasExtra(KEY_GAZET_REC_ID)))
			throw new AssertionError("no extra");
		// -1 doubles as the "absent" default, so an extra that actually holds -1 is rejected the
		// same way as a missing one.
		local_capacity_rec_id = intent.getLongExtra(KEY_LOCAL_CAPACITY_REC_ID, -1);
		if (local_capacity_rec_id == -1)
			throw new AssertionError("invalid extra");
		mGazetRecId = intent.getLongExtra(KEY_GAZET_REC_ID, -1);
		if (mGazetRecId == -1)
			throw new AssertionError("invalid extra");
		setContentView(R.layout.calc_chastniy_list);
		DB.get(this);
		mData = new CapacityDeliveriesEditUsecase(1, Repo.get(this), 
				local_capacity_rec_id);
		// The delivery is located by capacity record plus gazette record, so this pair must match
		// an existing delivery.
		mDeliveryData = mData.findDelivery(local_capacity_rec_id, mGazetRecId).getDeliv(); 
		mCalcList = mDeliveryData.getCalcListChastniy();
		// Routed before the adapter exists, so every change made through the list reaches the
		// synapse; onDestroy removes this route.
		mCalcList.onChange().routeTo(mOnChangeCalcListSynapse);
		mAdapter = new CalcChastniyAdapter(mCalcList,
				getLayoutInflater());
		setListAdapter(mAdapter);
		btnAddDelivery = (Button)findViewById(R.id.btnAddDelivery);
		btnAddDelivery.setOnClickListener(this);
		tvTotal= (TextView)findViewById(R.id.tvTotal);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		switch (item.getItemId()){
			case R.id.go_to_keys_activity_btn:{
				Intent intent = new Intent(this,HallsCodesInputActivity.class);
				
				Bundle sendData = new Bundle();
				sendData.putLong(HallsCodesInputActivity.kl_local_capacity_rec_id, local_capacity_rec_id);
				intent.putExtras(sendData);
					
				this.startActivity(intent);
				return true;
			}
			case R.id.itemMenuAccept:{
				// Hides the keyboard before flushing so no pending input edit is left open when
				// the calculator is written back.
				this.imm.hideSoftInputFromWindow(this.getListView().getWindowToken(), 0);
				mDeliveryData.flushCalculatorChastniy();
				this.finish();
				return true;
			}
			case android.R.id.home: 
			{
				this.imm.hideSoftInputFromWindow(this.getListView().getWindowToken(), 0);
				this.finish();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	
	@Override
	protected void onStart(){
		// The synapse is fired while still blocked under BLOCK_ID; the block is lifted only in
		// onResume, after super.onResume.
		mOnChangeCalcListSynapse.block(BLOCK_ID);
		mOnChangeCalcListSynapse.unmute(BLOCK_ID);
		mOnChangeCalcListSynapse.onInfo();
		super.onStart();
	}

	@Override
	protected void onResume(){
		super.onResume();
		mOnChangeCalcListSynapse.release(BLOCK_ID);
		this.imm.hideSoftInputFromWindow(this.getListView().getWindowToken(), 0);
	}
	
	@Override
	protected void onPause(){
		mOnChangeCalcListSynapse.block(BLOCK_ID);
		super.onPause();
	}
	
	@Override
	protected void onStop(){
		mOnChangeCalcListSynapse.mute(BLOCK_ID);
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		// Pairs with routeTo in onCreate; save runs after disconnecting, so saving cannot trigger
		// a total update on a closing screen.
		mCalcList.onChange().disconnect(mOnChangeCalcListSynapse);
		mData.save();
		super.onDestroy();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both menus are inflated into the same Menu, so the accept item comes before the
		// calculator items.
		getMenuInflater().inflate(R.menu.accept_menu, menu);
		getMenuInflater().inflate(R.menu.calculator_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public void onClick(View v) {
		// Compared by identity, since this activity is the click listener only for this one
		// button.
		if(v==btnAddDelivery)
		{
			Intent intent = new Intent(this, CalcChastniyEditActivity.class);
			// Passes the same two ids this screen was opened with, so the editor works on the same
			// delivery.
			intent.putExtra(CalcChastniyEditActivity.KEY_LOCAL_CAPACITY_REC_ID, this.local_capacity_rec_id);
			intent.putExtra(CalcChastniyEditActivity.KEY_GAZET_REC_ID, mGazetRecId);
			startActivity(intent);
		}
	}

	
	

}
