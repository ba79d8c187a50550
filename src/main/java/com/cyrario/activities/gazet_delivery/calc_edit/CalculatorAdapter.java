/*
 * Feeds a CalcList to a ListView as a header row at position 0, followed by one row per record.
 * Each record row binds three nullable-int EditTexts and a checkbox to the record's fields, using
 * binders taken from one shared BinderSet. Four ViewEnabledBinders link the enabled state of the
 * three edits and of the hall number text to the checkbox's field. A recycled row is unbound
 * before it is rebound, so its views stop following the record they showed before. Count changes
 * on the list reach onInfo through a weak synapse, which refreshes the list.
 */
package com.cyrario.activities.gazet_delivery.calc_edit;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.groundspam.kurier.delivery.CalcList;
import com.groundspam.kurier.delivery.CalcRecord;
import com.cyrario.R;

import d2d3.svfbv.binders.BinderSet;
import d2d3.svfbv.binders.BooleanCheckBoxBinder;
import d2d3.svfbv.binders.IntNullEditBinder;
import d2d3.svfbv.binders.ViewEnabledBinder;

import support.synapse.EndPointWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;

public final class CalculatorAdapter extends BaseAdapter implements InfoReceiver
{
	/**
	 * Pool of binders shared by all rows; a new binder is created only when findFreeInstanceOf
	 * finds no free one of the needed type.
	 */
	private final BinderSet mBinderSet = new BinderSet();
	private CalcList mData = null;
	/**
	 * Endpoint that receives the list's count-change signal; onInfo tells its infos apart by this
	 * endpoint's SENDER_ID.
	 */
	private final EndPointWeakSynapse mOnDataChangeCount = new EndPointWeakSynapse(this);
	private final LayoutInflater mLayoutInflater;
	
	public CalculatorAdapter(final CalcList data, LayoutInflater inflater)
	{
		mLayoutInflater = inflater;
		mData = data;
		// The data is routed into the endpoint at construction, so data must be non-null here.
		data.nodeOnChangeCount().routeTo(mOnDataChangeCount);
	}
	
	public void onInfo(Info... infos) 
	{
		// Only the first Info is checked; a signal from the count endpoint refreshes every visible
		// row.
		if(infos[0].isFrom(mOnDataChangeCount.SENDER_ID))
		{
			super.notifyDataSetChanged();
		}
	}	
	
	@Override
	public int getCount() 
	{
		// One extra row for the header: with 3 records the list has 4 rows, and positions 1 to 3
		// map to records 0 to 2.
		return (mData.count() + 1);
	}

	@Override
	public Object getItem(int position) 
	{
		// No object is exposed per position; the rows work only through their binders.
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(position == 0)
		{
			// The header is inflated fresh every time, and convertView is not reused for it.
			return (mLayoutInflater.inflate(R.layout.gazet_calc_delivery_row_head, parent, false));
		}
		else
		{
			// Shifted down by one to skip the header, so position 1 reads record 0.
			final CalcRecord record = mData.getRec(position - 1);	
			
	        View vi = null;
	        if(convertView == null)
	        {
	        	vi = mLayoutInflater.inflate(R.layout.gazet_calc_delivery_row, parent, false);
	        }
	        else
	        {
				// A recycled view is reused only when its id is rowRow; any other view handed in
				// (such as a recycled header) is replaced by a new row.
				if(convertView.getId() == R.id.rowRow)
				{
					// Unbinding first frees this row's old binders and detaches them from the
					// previous record's fields before the row is bound again.
					mBinderSet.unbindLayout((ViewGroup) convertView);
					vi = convertView;
				}
				else
				{
					vi = mLayoutInflater.inflate(R.layout.gazet_calc_delivery_row, parent, false);
				}
	        }
	    	int rowColor;
	    	
			// Rows alternate in shade: even positions get grey 224 and odd positions grey 238, so
			// the first record (position 1) is the lighter one.
			if((position % 2) == 0)
			{
				rowColor = Color.argb(255, 224, 224, 224);
			}
			else
			{
				rowColor = Color.argb(255, 238, 238, 238);
			}
			
			vi.setBackgroundColor(rowColor);        
	        
	        // Setting all values in listview
			
	        final TextView tvHallNumber = (TextView) vi.findViewById(R.id.tvHallNumber);
	        tvHallNumber.setText(String.valueOf(record.getHallNumber()));
	        
			
	        final EditText edKonserz = (EditText) vi.findViewById(R.id.edKonserz);
			{
				// Each of the three edits gets its own IntNullEditBinder from the pool; the edit
				// is bound before the record field.
				IntNullEditBinder binder = (IntNullEditBinder)mBinderSet.findFreeInstanceOf(IntNullEditBinder.class);
				if(binder == null)
				{
					binder = new IntNullEditBinder();
					mBinderSet.add(binder);
				}
				
				binder.bindEdit(edKonserz);
				binder.bindField(record.get_po_konserz());
			}
	        final EditText edYashikam = (EditText) vi.findViewById(R.id.edYashikam);
			{
				IntNullEditBinder binder = (IntNullEditBinder)mBinderSet.findFreeInstanceOf(IntNullEditBinder.class);
				if(binder == null)
				{
					binder = new IntNullEditBinder();
					mBinderSet.add(binder);
				}
				
				binder.bindEdit(edYashikam);
				binder.bindField(record.get_po_iashikam());
			}
	        final EditText edKvartiram = (EditText) vi.findViewById(R.id.edKvartiram);
			{
				IntNullEditBinder binder = (IntNullEditBinder)mBinderSet.findFreeInstanceOf(IntNullEditBinder.class);
				if(binder == null)
				{
					binder = new IntNullEditBinder();
					mBinderSet.add(binder);
				}
				
				binder.bindEdit(edKvartiram);
				binder.bindField(record.get_po_kvartiram());
			}
	        
	        
	        // The checkbox is bound to the record's propushen_podzd field, which the four binders
	        // below also watch.
	        final CheckBox cbMissedEntrance = (CheckBox)vi.findViewById(R.id.cbMissedEntrance);
	        {
	        	BooleanCheckBoxBinder binder = ((BooleanCheckBoxBinder)mBinderSet.findFreeInstanceOf(BooleanCheckBoxBinder.class));
	        	if(binder == null)
	        	{
	        		binder = new BooleanCheckBoxBinder();
	        		mBinderSet.add(binder);
	        	}
	        	binder.bindCheckBox(cbMissedEntrance);
	        	binder.bindField(record.get_propushen_podzd());
	        }
	        
	        {
	        	// Each ViewEnabledBinder watches the same checkbox field with an enable value of
	        	// false and drives one view's enabled state: the three edits and the hall number
	        	// text.
	        	ViewEnabledBinder binder = ((ViewEnabledBinder)mBinderSet.findFreeInstanceOf(ViewEnabledBinder.class));
	        	if(binder == null)
	        	{
	        		binder = new ViewEnabledBinder();
	        		mBinderSet.add(binder);
	        	}
	        	binder.setEnableValue(false);
	        	binder.bindField(record.get_propushen_podzd());
				binder.bindView(edKonserz);
	        }
	        
	        {
	        	ViewEnabledBinder binder = ((ViewEnabledBinder)mBinderSet.findFreeInstanceOf(ViewEnabledBinder.class));
	        	if(binder == null)
	        	{
	        		binder = new ViewEnabledBinder();
	        		mBinderSet.add(binder);
	        	}
	        	binder.setEnableValue(false);
	        	binder.bindField(record.get_propushen_podzd());
				binder.bindView(edYashikam);
	        }
	        
	        {
	        	ViewEnabledBinder binder = ((ViewEnabledBinder)mBinderSet.findFreeInstanceOf(ViewEnabledBinder.class));
	        	if(binder == null)
	        	{
	        		binder = new ViewEnabledBinder();
	        		mBinderSet.add(binder);
	        	}
	        	binder.setEnableValue(false);
	        	binder.bindField(record.get_propushen_podzd());
				binder.bindView(edKvartiram);
	        }
	        
	        {
	        	ViewEnabledBinder binder = ((ViewEnabledBinder)mBinderSet.findFreeInstanceOf(ViewEnabledBinder.class));
	        	if(binder == null)
	        	{
	        		binder = new ViewEnabledBinder();
	        		mBinderSet.add(binder);
	        	}
	        	binder.setEnableValue(false);
	        	binder.bindField(record.get_propushen_podzd());
				binder.bindView(tvHallNumber);
	        }
	        
	        // The returned row is fully bound; later edits flow through the binders, not through
	        // this method.
	        return (vi);
		}
	}
}
