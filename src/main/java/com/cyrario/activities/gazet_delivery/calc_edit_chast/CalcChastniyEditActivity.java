/*
 * Edits one value of a delivery's CalcListChastniy, or appends a new value when no index is
 * passed. The Intent must carry the local capacity and gazet ids as longs other than -1; the calc
 * index is optional and defaults to -1, which means add. The value is edited in the local field
 * current, which is bound to the EditText, and it is written back to the list only when OK is
 * pressed, so Cancel leaves the list untouched. The keyboard is forced open on start and hidden
 * when either button finishes the activity.
 */
package com.cyrario.activities.gazet_delivery.calc_edit_chast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.groundspam.kurier.delivery.CalcListChastniy;
import com.groundspam.kurier.delivery.CapacityDeliveriesEditUsecase;
import com.groundspam.kurier.delivery.DelivEditEntity;
import com.cyrario.R;
import com.cyrario.Repo;

import d2d3.svfbv.binders.IntNullEditBinder;
import d2d3.svfbv.fields.IntegerNullableField;
import d2d3.svfbv.values.Value;

public final class CalcChastniyEditActivity extends Activity implements View.OnClickListener
{
	public static final String KEY_LOCAL_CAPACITY_REC_ID = CalcChastniyEditActivity.class.getName() + ".Cqyt6axb";
	public static final String KEY_GAZET_REC_ID = CalcChastniyEditActivity.class.getName() + ".wkFzVHmK";
	/**
	 * Optional; when absent, calc_index becomes -1 and OK appends a new row instead of editing
	 * one.
	 */
	public static final String KEY_CALC_INDEX = CalcChastniyEditActivity.class.getName() + ".ruSaSZnx";
	
	private long local_capacity_rec_id;
	private long gazet_rec_id;
	private int calc_index;
	private Button btnOK = null;
	private Button btnCANCEL = null;
	private final IntNullEditBinder binderKolichestvo = new IntNullEditBinder();
	private EditText edKolichestvo = null;
	private InputMethodManager imm;
	
	private CalcListChastniy mCalcList = null;
	private CapacityDeliveriesEditUsecase mData = null;
	private DelivEditEntity mDeliveryData = null;

	/**
	 * Working copy of the value, so edits reach the list only through the OK path in onClick.
	 */
	private final IntegerNullableField current = new IntegerNullableField();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		final Intent call_intent = getIntent();
		
		// Presence is checked first because the -1 default of getLongExtra cannot tell an absent
		// extra from a stored -1.
		if(call_intent.hasExtra(KEY_LOCAL_CAPACITY_REC_ID) == false)
		{
			throw new AssertionError("no extra");
		}
		
		if(call_intent.hasExtra(KEY_GAZET_REC_ID) == false)
		{
			throw new AssertionError("no extra");
		}
		
		// -1 serves as the sentinel, so a stored id of -1 is rejected as invalid even when the key
		// is present.
		this.local_capacity_rec_id = call_intent.getLongExtra(KEY_LOCAL_CAPACITY_REC_ID, -1);
		if(this.local_capacity_rec_id == -1)
		{
			throw new AssertionError("invalid extra");
		}
		this.gazet_rec_id = call_intent.getLongExtra(KEY_GAZET_REC_ID, -1);
		if(this.gazet_rec_id == -1)
		{
			throw new AssertionError("invalid extra");
		}
		this.calc_index = call_intent.getIntExtra(KEY_CALC_INDEX, -1);
		
		this.setContentView(R.layout.calc_chastniy_edit);
		mData = new CapacityDeliveriesEditUsecase(1L, Repo.get(this), local_capacity_rec_id);
		mDeliveryData = mData.findDelivery(local_capacity_rec_id, gazet_rec_id).getDeliv();
		mCalcList = mDeliveryData.getCalcListChastniy();
		edKolichestvo = (EditText)findViewById(R.id.edKolichestvo);
		
		btnOK = (Button)findViewById(R.id.btnOk);
		btnCANCEL = (Button)findViewById(R.id.btnCancel);
		
		btnOK.setOnClickListener(this);
		btnCANCEL.setOnClickListener(this);
		// For an existing row the value is copied into current: a null value clears it, an int
		// sets it, and any other value type is thrown as the exception from asException.
		if(calc_index != -1)
		{
			final Value val = mCalcList.getRow(calc_index).getValue();

			switch(val.type())
			{
				case Value.TYPE_NULL:
					current.clear();
					break;
				case Value.TYPE_INT:
					current.setInt(val.getInt());
					break;
				default:
					throw val.asException();
			}
		}

		// current is bound before the EditText, so the edit shows the copied value or stays empty
		// when adding.
		binderKolichestvo.bindField(this.current);
		binderKolichestvo.bindEdit(edKolichestvo);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	protected void onStart()
	{
	    super.onStart();
	    
	    // Selecting all the text means the first keystroke replaces the old value.
	    edKolichestvo.selectAll();
	    edKolichestvo.requestFocus();
	    
	    // SHOW_FORCED keeps the keyboard open, which is why both buttons hide it explicitly.
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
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
	    super.onDestroy();
	}

	@Override
	public void onClick(final View v) 
	{
		if(v == this.btnOK)
		{
			IntegerNullableField target;
			
			// addRow appends a row and returns its field; with an index, the existing field is
			// overwritten instead.
			if(this.calc_index == -1)
			{
				target = this.mCalcList.addRow();
			}
			else
			{
				target = this.mCalcList.getRow(calc_index);
			}
			
			final Value val = current.getValue();

			switch(val.type())
			{
				case Value.TYPE_NULL:
					// The change signal is sent only when clear or setInt returns true.
					if(target.clear())
					{
						target.onChange().onInfo();
					}
					break;
				case Value.TYPE_INT:
					if(target.setInt(val.getInt()))
					{
						target.onChange().onInfo();
					}
					break;
				default:
					throw val.asException();
			}
			
			// The keyboard was forced open in onStart, so it is hidden before finishing.
			imm.hideSoftInputFromWindow(edKolichestvo.getWindowToken(), 0);
			finish();
		}
		else if(v == this.btnCANCEL)
		{
			// Cancel writes nothing and never adds a row.
			imm.hideSoftInputFromWindow(edKolichestvo.getWindowToken(), 0);
			finish();
		}
	}
}
