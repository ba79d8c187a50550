/*
 * Holds one missed flag per hall. CalcList gives these same BooleanField objects to its
 * CalcRecords, so marking a hall missed shows at once in every delivery's calculator.
 */
package com.groundspam.kurier.capacity;

import java.util.ArrayList;
import java.util.List;

import d2d3.svfbv.fields.BooleanField;

/**
 * Which halls of an address the courier missed: one boolean field per hall, in hall order. It
 * follows the address's halls count (fields of the halls kept stay the same objects).
 */
public final class HallsMissedData {
	private final List<BooleanField> mStates = new ArrayList<>();

	HallsMissedData(int count) {
		resize(count);
	}

	public int count() {
		return mStates.size();
	}

	/** True while hall i+1 is missed. */
	public BooleanField getHallState(int i) {
		return mStates.get(i);
	}

	/**
	 * Trims or appends only at the end: going from 4 halls to 2 drops the flags of halls 3 and 4,
	 * and going back to 4 adds fresh fields.
	 */
	void resize(int count) {
		while (mStates.size() > count) mStates.remove(mStates.size() - 1);
		while (mStates.size() < count) mStates.add(new BooleanField());
	}
}
