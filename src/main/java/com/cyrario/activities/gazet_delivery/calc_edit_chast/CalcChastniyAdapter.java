/*
 * Lists the nullable integer rows of a CalcListChastniy, each row with an editable count and a
 * delete button. On recycling, the whole row layout is unbound; then an IntNullEditBinder from the
 * shared BinderSet links the row's EditText to that index's field. Size changes of the list reach
 * onInfo through a weak synapse and refresh the list. A delete click removes the row at the index
 * that was bound, through a weakly held list reference.
 */
package com.cyrario.activities.gazet_delivery.calc_edit_chast;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;

import com.groundspam.kurier.delivery.CalcListChastniy;
import com.cyrario.R;

import d2d3.svfbv.binders.BinderSet;
import d2d3.svfbv.binders.IntNullEditBinder;
import d2d3.svfbv.fields.IntegerNullableField;

import java.lang.ref.WeakReference;

import support.synapse.EndPointWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;

public final class CalcChastniyAdapter extends BaseAdapter implements InfoReceiver
{
	private final BinderSet mBinderSet = new BinderSet();
	private final CalcListChastniy data;
	private final LayoutInflater mLayoutInflater;
	private final EndPointWeakSynapse mOnDataChange = new EndPointWeakSynapse(this);
	
	public CalcChastniyAdapter(final CalcListChastniy data, final LayoutInflater layoutInflater)
	{
		this.data = data;
		this.mLayoutInflater = layoutInflater;
		// Only size changes of the list are routed here, so a row appearing or being deleted
		// refreshes the list.
		data.getOnListChangeSize().routeTo(mOnDataChange);
	}
	
	public void onInfo(Info... infos) 
	{
		if(infos[0].isFrom(mOnDataChange.SENDER_ID))
		{
			super.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() 
	{
		// There is no header row, so positions match list indices one to one.
		return (this.data.count());
	}

	@Override
	public Object getItem(int index) 
	{
		return (null);
	}

	@Override
	public long getItemId(int index) 
	{
		return (index);
	}
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) 
	{
        ViewGroup vi = null;
        if(convertView == null)
        {
        	vi = (ViewGroup) mLayoutInflater.inflate(R.layout.calc_chastniy_list_row, parent, false);
        }
        else
        {
			// Only one row layout is ever inflated, so any recycled view is taken as that layout
			// and unbound before reuse.
			vi = (ViewGroup) convertView;
			this.mBinderSet.unbindLayout(vi);
        }

		final EditText tvGazetCount = (EditText) vi.findViewById(R.id.tvGazetCount);
		{
			final IntegerNullableField source = this.data.getRow(index);
			
			// Detaches any binder still holding this field, so the field ends up bound to this
			// row's edit only.
			this.mBinderSet.unbindField(source);
			
			IntNullEditBinder binder = (IntNullEditBinder)mBinderSet.findFreeInstanceOf(IntNullEditBinder.class);
			if(binder == null)
			{
				binder = new IntNullEditBinder();
				this.mBinderSet.add(binder);
			}
			
			binder.bindEdit(tvGazetCount);
			binder.bindField(source);
		}
		
		final ImageButton btnDelete = (ImageButton) vi.findViewById(R.id.btnDelete); 
		// The index is captured when the row is bound, and it stays right only as long as the list
		// is rebound after a row is removed.
		btnDelete.setOnClickListener(new OnDeleteRecord(this.data, index));
        return (vi);
	}
	
	private static final class OnDeleteRecord implements View.OnClickListener
	{
		/**
		 * Held weakly so the click listener does not keep the list alive.
		 */
		private final WeakReference<CalcListChastniy> w_inner_data;
		private final int calc_index;
		
		public OnDeleteRecord(final CalcListChastniy data, final int calc_index) 
		{
			this.w_inner_data = new WeakReference<CalcListChastniy>(data);
			this.calc_index = calc_index;
		}

		@Override
		public void onClick(final View v) 
		{
			final CalcListChastniy inner_data = this.w_inner_data.get();
			// If the list has already been collected, the click does nothing.
			if(inner_data != null)
			{
				inner_data.deleteRow(calc_index);
			}
		}
	}	
}
