/*
 * Keeps one hall's checked state, nullable count and edit-enabled flag as observable fields and
 * ties them together. Each constructor first sets the starting values, firing a field's change
 * signal only when its setter returns true. Only then does it wire routing: state changes go to an
 * internal synapse and count changes go to this object's own change signal. onInfo handles a state
 * change: unchecking clears the count, and edit-enabled is set to match the state.
 */
package com.cyrario.activities.gazet_delivery.konserz_edit;

import d2d3.svfbv.fields.BooleanField;
import d2d3.svfbv.fields.IntegerNullableField;
import d2d3.svfbv.values.ValueField;

import support.synapse.ChangeableObject;
import support.synapse.EndPointWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;

public final class KonserzData extends ChangeableObject implements InfoReceiver{
	private final BooleanField mState = new BooleanField();
	private final IntegerNullableField mCount = new IntegerNullableField();
	private final BooleanField mEditEnabled = new BooleanField();
	private final EndPointWeakSynapse mOnChangeStateSynapse;
	
	/**
	 * Starts unchecked and not editable, with no count.
	 */
	public KonserzData(){
		mOnChangeStateSynapse = new EndPointWeakSynapse(this);
		if(mState.setBool( false ))
			mState.onChange().onInfo();
		
		if(mEditEnabled.setBool( false ))
			mEditEnabled.onChange().onInfo();
		
		if(mCount.clear())
			mCount.onChange().onInfo();
	
		mState.onChange().routeTo(mOnChangeStateSynapse);
		mCount.onChange().routeTo(this.onChange());
	}
	
	/**
	 * Starts checked and editable, with the given count.
	 */
	public KonserzData(int count){
		mOnChangeStateSynapse = new EndPointWeakSynapse(this);
		if(mState.setBool( true ))
			mState.onChange().onInfo();
		
		if(mEditEnabled.setBool( true ))
			mEditEnabled.onChange().onInfo();
		
		if(mCount.setInt(count))
			mCount.onChange().onInfo();
	
		mState.onChange().routeTo(mOnChangeStateSynapse);
		mCount.onChange().routeTo(this.onChange());
	}
	
	
	@Override
	public void onInfo(Info... list) {
		if(list[0].isFrom(mOnChangeStateSynapse.SENDER_ID)){
			if(mState.getValue().getBool()==false)
				if(mCount.clear())
					mCount.onChange().onInfo();
			
			if(mEditEnabled.setBool(mState.getValue().getBool())) 
				mEditEnabled.onChange().onInfo();
		}
	}
	
	public ValueField getState(){ return mState; }
	public ValueField getCount(){ return mCount; }
	public ValueField getEditEnabled(){ return mEditEnabled; }
}
