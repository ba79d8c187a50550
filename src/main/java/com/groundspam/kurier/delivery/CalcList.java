/*
 * Mirrors the address's missed-halls list as calculator records. sync trims or appends records at
 * the end, each new record sharing its hall's missed flag. It fires the count node only when the
 * number of records changed.
 */
package com.groundspam.kurier.delivery;

import com.groundspam.kurier.capacity.HallsMissedData;

import java.util.ArrayList;
import java.util.List;

import support.synapse.Synapse;

/**
 * The hall calculator of a delivery: one CalcRecord per hall of the address.
 */
public final class CalcList {
	private final List<CalcRecord> mRecords = new ArrayList<>();
	private final Synapse mOnChangeCount = new Synapse();

	public int count() {
		return mRecords.size();
	}

	public CalcRecord getRec(int i) {
		return mRecords.get(i);
	}

	/** Fires when records are added or removed. */
	public Synapse nodeOnChangeCount() {
		return mOnChangeCount;
	}

	/**
	 * Makes the list hold one record per hall of missed, record i taking the missed state of
	 * hall i+1 (missed keeps the fields of the halls it keeps).
	 */
	void sync(HallsMissedData missed) {
		// The old size is kept so that an unchanged list fires nothing, as when 3 halls are synced
		// onto 3 records.
		final int count = mRecords.size();
		while (mRecords.size() > missed.count()) mRecords.remove(mRecords.size() - 1);
		while (mRecords.size() < missed.count())
			mRecords.add(new CalcRecord(mRecords.size() + 1, missed.getHallState(mRecords.size())));
		if (count != mRecords.size()) mOnChangeCount.onInfo();
	}
}
