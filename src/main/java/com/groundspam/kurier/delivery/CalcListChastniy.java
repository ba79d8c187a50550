/*
 * Holds a growing list of per-house counts. Each row's own change node is routed into the list's
 * onChange(), so editing a row, adding one or deleting one all reach the same listener. Adding and
 * deleting also fire the size node.
 */
package com.groundspam.kurier.delivery;

import java.util.ArrayList;
import java.util.List;

import d2d3.svfbv.fields.IntegerNullableField;
import support.synapse.ChangeableObject;
import support.synapse.Synapse;

/**
 * The private-house calculator of a delivery: one count per house. onChange() fires on every
 * change of a count or of the rows, getOnListChangeSize() when rows are added or removed.
 */
public final class CalcListChastniy extends ChangeableObject {
	private final List<IntegerNullableField> mRows = new ArrayList<>();
	private final Synapse mOnListChangeSize = new Synapse();

	public int count() {
		return mRows.size();
	}

	public IntegerNullableField getRow(int i) {
		return mRows.get(i);
	}

	/** Adds an empty row at the end and returns it. */
	public IntegerNullableField addRow() {
		final IntegerNullableField row = new IntegerNullableField();
		// Without this route, typing into a row would not reach the listeners of the list.
		row.onChange().routeTo(onChange());
		mRows.add(row);
		mOnListChangeSize.onInfo();
		onChange().onInfo();
		return row;
	}

	public void deleteRow(int i) {
		// Disconnecting keeps later changes of the removed row from reaching the list.
		mRows.remove(i).onChange().disconnect(onChange());
		mOnListChangeSize.onInfo();
		onChange().onInfo();
	}

	/** The sum of the counts; empty rows add nothing. */
	public int countTotal() {
		int total = 0;
		for (IntegerNullableField row : mRows) {
			// For example, rows 3, empty and 4 give a total of 7.
			if (!row.getValue().isNull()) total += row.getValue().getInt();
		}
		return total;
	}

	public Synapse getOnListChangeSize() {
		return mOnListChangeSize;
	}
}
