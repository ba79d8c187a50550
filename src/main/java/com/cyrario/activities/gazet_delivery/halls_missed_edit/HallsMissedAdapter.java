/*
 * Builds one checkbox row per hall of a HallsMissedData, labelled with the hall's 1-based number.
 * Each checkbox is tied to that hall's state through a BooleanCheckBoxBinder from a shared
 * BinderSet. getView first unbinds the hall's field, then reuses a free binder or creates and
 * registers a new one.
 */
package com.cyrario.activities.gazet_delivery.halls_missed_edit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.groundspam.kurier.capacity.HallsMissedData;
import com.cyrario.R;

import d2d3.svfbv.binders.BinderSet;
import d2d3.svfbv.binders.BooleanCheckBoxBinder;

public final class HallsMissedAdapter extends BaseAdapter {
	
	private final BinderSet mBinderSet;
	private LayoutInflater mLayoutInflater=null;
	private HallsMissedData mData = null;
	
	public HallsMissedAdapter(LayoutInflater pLayoutInflater, HallsMissedData pData){
		mBinderSet = new BinderSet();
		// Both arguments are required; a null throws AssertionError instead of failing later in
		// getView.
		if (pLayoutInflater==null) throw new AssertionError("Obj cant be null");
		if (pData==null) throw new AssertionError("Obj cant be null");
		mLayoutInflater = pLayoutInflater;
		mData = pData;
	}

	@Override
	public int getCount() {
		return mData.count();
	}

	@Override
	public Object getItem(int position) {
		// Rows are addressed only by position; callers get no item object.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh row.
		View view = mLayoutInflater.inflate(R.layout.halls_missed_input_row, parent, false);
		CheckBox cb = (CheckBox)view.findViewById(R.id.checkBoxMissedHall);
		// Position 0 is shown with the number "1", position 1 with "2", and so on.
		cb.setText(mLayoutInflater.getContext().getString(R.string.missed_halls_podezd_prefix, String.valueOf(position+1)));
		
		// Release the binder still attached to this hall's field before rebinding it
		mBinderSet.unbindField(mData.getHallState(position));
		// Reuses a binder that the set reports as free; a new binder is added only when none is
		// free.
		BooleanCheckBoxBinder binder = (BooleanCheckBoxBinder) mBinderSet.findFreeInstanceOf(BooleanCheckBoxBinder.class);
		
		if (binder==null)
		{
			binder = new BooleanCheckBoxBinder(); 
			mBinderSet.add(binder);
		}
		binder.bindCheckBox(cb);
		binder.bindField(mData.getHallState(position));
		return view;
	}
	
	
	
	

}
