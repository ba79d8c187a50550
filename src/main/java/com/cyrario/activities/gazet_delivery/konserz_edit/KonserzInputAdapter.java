/*
 * Feeds the hall list to a ListView, one row per KonserzData. getView inflates a row each time and
 * ties the hall's fields to it: the state to the check box, the count to the editor, and the
 * edit-enabled flag to the editor's enabled state. The binders for this are held in one shared
 * BinderSet. A free binder of the needed type is taken from the set, and a new one is created and
 * added only when none is found.
 */
package com.cyrario.activities.gazet_delivery.konserz_edit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrario.R;

import d2d3.svfbv.binders.BinderSet;
import d2d3.svfbv.binders.BooleanCheckBoxBinder;
import d2d3.svfbv.binders.IntNullEditBinder;
import d2d3.svfbv.binders.ViewEnabledBinder;

public final class KonserzInputAdapter extends BaseAdapter{
	private final BinderSet mBinderSet = new BinderSet();
	private LayoutInflater mLayoutInflater = null;
	private KonsHallsListData mData = null;
	
	
	public KonserzInputAdapter(LayoutInflater layoutInflater, KonsHallsListData data){
		if(layoutInflater==null) throw new AssertionError("Obj cant be null");
		if(data==null) throw new AssertionError("Obj cant be null");
		mLayoutInflater = layoutInflater;
		mData = data;
	}
	
	@Override
	public int getCount() { return mData.count(); }

	/**
	 * Rows are reached by index through the data, so no item object is handed out, and the index
	 * also serves as the id.
	 */
	@Override
	public Object getItem(int index) { return null; }

	@Override
	public long getItemId(int index) { return index; }

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// The view passed in is not reused; a new row is inflated on every call.
		View primaryView = mLayoutInflater.inflate(R.layout.gazet_konserz_count_row_2, parent, false);
		KonserzGazetRowL1ViewWrapper vw = new KonserzGazetRowL1ViewWrapper(primaryView);
		
		KonserzData konserzData = mData.get(index);
		
		// Any binder in the set still attached to this field is released first. A free binder of
		// this type is then looked up and bound to the field and the new row's check box.
		mBinderSet.unbindField(konserzData.getState());
		BooleanCheckBoxBinder isCheckedBinder = (BooleanCheckBoxBinder) mBinderSet.findFreeInstanceOf(BooleanCheckBoxBinder.class);
		if(isCheckedBinder==null){
			isCheckedBinder = new BooleanCheckBoxBinder();
			mBinderSet.add(isCheckedBinder);
		}
		isCheckedBinder.bindField(konserzData.getState());
		isCheckedBinder.bindCheckBox(vw.getKonszGazetCheckBox());
		
		
		mBinderSet.unbindField(konserzData.getCount());
		IntNullEditBinder countBinder = (IntNullEditBinder) mBinderSet.findFreeInstanceOf(IntNullEditBinder.class);
		if(countBinder==null){
			countBinder = new IntNullEditBinder();
			mBinderSet.add(countBinder);
		}
		countBinder.bindEdit(vw.getKonszGazetInputEditor());
		countBinder.bindField(konserzData.getCount());
		
		// This flag controls whether the count editor is enabled, so the editor follows the check
		// box through KonserzData.onInfo.
		mBinderSet.unbindField(konserzData.getEditEnabled());
		ViewEnabledBinder viewEnabledBinder = (ViewEnabledBinder) mBinderSet.findFreeInstanceOf(ViewEnabledBinder.class);
		if(viewEnabledBinder==null){
			viewEnabledBinder = new ViewEnabledBinder();
			mBinderSet.add(viewEnabledBinder);
		}
		viewEnabledBinder.bindField(konserzData.getEditEnabled());
		viewEnabledBinder.bindView(vw.getKonszGazetInputEditor());
		
		// The label shows the numero sign and the hall number counted from 1, so index 0 gives "№
		// 1: ".
		vw.getHallNumber().setText("\u2116 "+String.valueOf(index+1)+": ");
		return primaryView;
	}

}
