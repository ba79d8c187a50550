/*
 * Screen where the user edits per-hall counts for one delivery. onCreate reads two record ids from
 * the intent extras and loads the capacity and delivery through CapacityDeliveriesEditUsecase. It
 * builds a KonsHallsListData from the delivery's cons text and the capacity's hall count, then
 * shows it through KonserzInputAdapter. Changes in that data reach onInfo through
 * mOnNeedSaveSynapse and set isNeedSave. Back, the home button and the accept item all hide the
 * keyboard and finish; when isNeedSave is set, they first write the total and the serialized text
 * back to the delivery.
 */
package com.cyrario.activities.gazet_delivery.konserz_edit;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.groundspam.kurier.delivery.CapacityDeliveriesEditUsecase;
import com.groundspam.kurier.delivery.DelivEditEntity;
import com.cyrario.R;
import com.cyrario.Repo;

import support.synapse.EndPointWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;
import support.values.ValueException;

public final class KonserzInputActivity extends ListActivity implements InfoReceiver{

	/**
	 * Each extra key is the class name plus a fixed suffix. Callers must put both longs under
	 * these keys, or onCreate throws AssertionError.
	 */
	public static final String KEY_LOCAL_CAPACITY_REC_ID = KonserzInputActivity.class.getName() + ".Vb9bnDGf";
	public static final String KEY_GAZET_REC_ID = KonserzInputActivity.class.getName() + ".pH4BbHJE";
	
	private long mLocalCapacityRecId;
	private long mGazetRecId;
	private CapacityDeliveriesEditUsecase mData = null;
	private DelivEditEntity mDeliveryData = null;
	private int mHallsCount = 0;
	private KonsHallsListData mConsData = null;
	/**
	 * Set by onInfo when a routed data change arrives, and cleared after saving.
	 */
	private boolean isNeedSave = false;
	private final EndPointWeakSynapse mOnNeedSaveSynapse;
	
	public KonserzInputActivity(){
		mOnNeedSaveSynapse = new EndPointWeakSynapse(this);
	}
	
	/**
	 * Listens to scrolling only to move focus away from the row editors.
	 */
	private final class OnScrollFocusListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When the user starts dragging, the keyboard is hidden and the list takes focus.
			if( AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState ) hideKeyboardAndFocus();
		}
	}
		
	/**
	 * Hides the soft keyboard and gives focus to the list unless the list already has focus; when
	 * there is no window, it does both without checking.
	 */
	private synchronized void hideKeyboardAndFocus() {
		Window window = getWindow();
	    if( window != null ) {
	        View focused_view = window.getCurrentFocus();
	        if( focused_view != this.getListView() ) {
	            InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
	            imm.hideSoftInputFromWindow( this.getListView().getWindowToken(), 0 );
	            this.getListView().requestFocus();
	        }
	    }else{
	        InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
	        imm.hideSoftInputFromWindow( this.getListView().getWindowToken(), 0 );
	        this.getListView().requestFocus();
	    }
	}
	
	@Override
	public void onInfo(Info... list) {
		// Only signals from the save synapse set the flag; other senders are ignored.
		if(list[0].isFrom(mOnNeedSaveSynapse.SENDER_ID))
			isNeedSave = true;		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The keyboard is not shown on opening, and the window pans instead of resizing when the
		// keyboard appears.
		this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );
		ActionBar actionBar = getActionBar();
		if( actionBar != null ) actionBar.setDisplayHomeAsUpEnabled( true );
		
		//прочитаем данные из намерения
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		if( extras == null ) throw new AssertionError( "Activity have no extras" );
		if( !extras.containsKey( KEY_LOCAL_CAPACITY_REC_ID ) ) throw new AssertionError( "Activity have no local_capacity_rec_id" );
		if( !extras.containsKey( KEY_GAZET_REC_ID ) ) throw new AssertionError( "Activity have no delivery_index" );
		mLocalCapacityRecId = extras.getLong( KEY_LOCAL_CAPACITY_REC_ID );
		mGazetRecId = extras.getLong( KEY_GAZET_REC_ID );

		//загрузим Usecase данных
		mData = new CapacityDeliveriesEditUsecase( 1L, Repo.get( this ), mLocalCapacityRecId );
		mDeliveryData = mData.findDelivery(mLocalCapacityRecId, mGazetRecId).getDeliv();

		//извлечем количество залов
		try {
			// If the hall count can't be read as an int, zero halls are used and the list is
			// empty.
			mHallsCount = mData.getCapacity().get_halls().getValue().getInt();
		} catch (ValueException e) {
			mHallsCount = 0;
		}

		//извлечем консы
		try{
			
			// If the cons value can't be read as a string, every hall starts empty and unchecked.
			mConsData = new KonsHallsListData(mDeliveryData.get_cons().getValue().getStr(),mHallsCount);
		}catch(ValueException ve){
			mConsData = new KonsHallsListData(mHallsCount);
		}
		// Routing is wired after the data is built, so the values loaded above don't mark the
		// screen as needing a save.
		mConsData.onChange().routeTo(mOnNeedSaveSynapse);
		
		//создаем адаптер списка
		KonserzInputAdapter adapter = new KonserzInputAdapter(getLayoutInflater(), mConsData);
		this.setListAdapter( adapter );
		
		// The list can take focus ahead of its rows, which hideKeyboardAndFocus relies on when it
		// calls requestFocus.
		getListView().setDescendantFocusability( ViewGroup.FOCUS_BEFORE_DESCENDANTS );
		getListView().setFocusable( true );
		getListView().setFocusableInTouchMode( true );
		getListView().setOnScrollListener(new OnScrollFocusListener());
	}
	
	/**
	 * Stores the sum of all hall counts in po_konserz, firing its change signal only when setInt
	 * returns true. It then writes the serialized checked halls to cons; halls 1:5 and 3:2 store 7
	 * and "1:5;3:2".
	 */
	public synchronized void save(){
		if(mDeliveryData.get_po_konserz().setInt( mConsData.getSummaGazet() )){
			mDeliveryData.get_po_konserz().onChange().onInfo();
		}
		
		mDeliveryData.get_cons().setStr(mConsData.serialize_to_kons_str());
	}
	
	@Override
	public void onBackPressed() {
		doFinish();
	}

	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate( R.menu.accept_menu, menu );
		return super.onCreateOptionsMenu( menu );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch( item.getItemId() ) {
			case android.R.id.home:
				doFinish();
				break;
			case R.id.itemMenuAccept:
				doFinishAccept();
				break;
		}
		// The superclass result is returned for every item, including the two handled above.
		return super.onOptionsItemSelected( item );
	}

	/**
	 * Saving happens only when a change was seen, so leaving an untouched screen writes nothing.
	 */
	private void doFinish() {
		hideKeyboardAndFocus();
		
		if(isNeedSave){
			save();
			isNeedSave = false;
		}

		finish();
	}

	/**
	 * Runs the same steps as doFinish and is used by the accept menu item.
	 */
	private void doFinishAccept() {
		hideKeyboardAndFocus();
		
		if(isNeedSave){
			save();
			isNeedSave = false;
		}
		
		finish();
	}
}
