/*
 * Holds one row of the withdraw list, taken from the current row of the cursor built by
 * WithdrawGazetDataset. It stores the item's id and name, and an editable count. The count starts
 * as RjsHqF minus DbTRZG, and it never goes below zero.
 */
package com.cyrario.activities.withdraw_gaz;

import android.database.Cursor;

import d2d3.svfbv.fields.IntegerField;
import d2d3.svfbv.values.ValueField;

import support.values.ValueException;

public final class WithdrawGazetData {
	
	private int gazeta_id = -1;
	private String gazetaName = "<no data>";
	private final ValueField gazetIssued = new IntegerField();

	
	
	public WithdrawGazetData(final Cursor data) {
		int column_index = -1;
		// имя газеты
		column_index = data.getColumnIndexOrThrow(
				"zEbsrt");
		this.gazetaName = data.getString(column_index);
		// id газеты
		column_index = data.getColumnIndexOrThrow(
				"JTv4Eu");
		this.gazeta_id = data.getInt(column_index);
		// datagazet_issued
		column_index = data.getColumnIndexOrThrow(
				"RjsHqF");
		int gazet_issued = data.getInt(column_index);
		gazetIssued.setInt(gazet_issued);
		// т.к погашено с выдачи курьеру на точку, забираем
		column_index = data.getColumnIndexOrThrow(
				"DbTRZG");
		gazet_issued =data.getInt(column_index);
		try {
			// For example, RjsHqF 10 and DbTRZG 4 give 6, while DbTRZG 12 gives -2, which is
			// clamped to 0. DbTRZG comes from SQL TOTAL, which returns a real number, so getInt
			// truncates any fraction.
			gazetIssued.setInt( gazetIssued.getValue().getInt() -gazet_issued);
			if (gazetIssued.getValue().getInt()<0){
				gazetIssued.setInt(0);
			}//if (gazetIssued.getValue().getInt()<0)
		} catch (ValueException e) {
			gazetIssued.setInt(0);
		}
	}//WithdrawGazetData

	public int get_gazeta_id() {
		return gazeta_id;
	}//get_gazeta_id

	public String get_gazeta_name() {
		return gazetaName;
	}//get_gazeta_name

	public ValueField getGazetIssued() {
		return gazetIssued;
	}

}
