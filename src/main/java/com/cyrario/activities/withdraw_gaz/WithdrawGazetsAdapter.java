/*
 * Supplies the withdraw list: a header row showing the dataset's kzLxvv text, followed by one
 * editable row for each item. Each row's EditText is bound through an IntEditBinder to that item's
 * count field, so edits go straight into the dataset that save() writes. Binders are collected in
 * a BinderSet and reused for recycled views.
 */
package com.cyrario.activities.withdraw_gaz;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrario.R;

import d2d3.svfbv.binders.BinderSet;
import d2d3.svfbv.binders.IntEditBinder;

public final class WithdrawGazetsAdapter extends BaseAdapter {
	
	private BinderSet mBinderSet = new BinderSet();
	
	private WithdrawGazetDataset mDataset = null;
	
	private LayoutInflater mLayoutInflater = null;
	
	public WithdrawGazetsAdapter(final LayoutInflater layoutInflater)  {
		if (layoutInflater==null){
			throw new AssertionError("Inflater cant be null");
		}
		mLayoutInflater = layoutInflater;
	}//WithdrawGazetsAdapter

	public synchronized void setDataset(final WithdrawGazetDataset dataset){
		mDataset = dataset;
		notifyDataSetChanged();
	}//setDataset
	
	@Override
	public synchronized int getCount() {
		if (mDataset==null){ return 0; }
		// первая строка - заголовок
		return mDataset.countGazet() +1;
	}//getCount


	@Override
	public synchronized Object getItem(int position) {
		return null;
	}//getItem


	@Override
	public synchronized long getItemId(int position) {
		return position;
	}//getItemId


	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		// The header is inflated on every call, and because its id is not people_gazet_row it is
		// never reused as an item row.
		if (position==0){
			final View result =  mLayoutInflater.inflate(R.layout.people_withdraw_gazet_header, parent, false );
			final TextView textViewfio = (TextView) result.findViewById(R.id.tvFIO);
			textViewfio.setText( mDataset.get_fio() );
			return result;
		}
		// иначе простая строка
		LinearLayout result;
        if ((convertView instanceof  LinearLayout) && (convertView.getId()==R.id.people_gazet_row) ){
            result = (LinearLayout) convertView;
        }else {
            result = (LinearLayout) mLayoutInflater.inflate(R.layout.people_withdraw_gazet_row,
                    parent, false);
        }
		final EditText editTextGazetRegister = (EditText) result.findViewById(R.id.gazet_register);
		// The recycled EditText is unbound from its previous binder before being bound to the item
		// at this position, so an edit cannot update the wrong item.
		mBinderSet.unbindView(editTextGazetRegister);
		final TextView gazetTitle = (TextView) result.findViewById(R.id.gazet_title);
		// A binder that is no longer bound is reused when the set has one; otherwise a new one is
		// created.
		IntEditBinder intEditBinder = (IntEditBinder) mBinderSet.findFreeInstanceOf(IntEditBinder.class);
		if (intEditBinder==null){
			intEditBinder = new IntEditBinder(0);
		}// if (intEditBinder==null)
		// The position is shifted by one to skip the header, so list position 1 maps to item 0.
		final WithdrawGazetData gazetaData = mDataset.getGazeta(position-1);
		gazetTitle.setText( gazetaData.get_gazeta_name() );
		intEditBinder.bindEdit(editTextGazetRegister);
		intEditBinder.bindField(gazetaData.getGazetIssued());
		mBinderSet.add(intEditBinder);
		return result;
	}//getView

}
