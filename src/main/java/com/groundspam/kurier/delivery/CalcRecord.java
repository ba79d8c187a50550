/*
 * Holds three nullable counts owned by the record and one missed flag owned by the address's
 * HallsMissedData. The calculators of two deliveries therefore share the missed flag of the same
 * hall but keep their own counts.
 */
package com.groundspam.kurier.delivery;

import d2d3.svfbv.fields.BooleanField;
import d2d3.svfbv.fields.IntegerNullableField;

/**
 * One hall in the calculator of a delivery: its three counts, and whether it was missed (the
 * address's HallsMissedData field of that hall).
 */
public final class CalcRecord {
	private final int mHall;
	private final IntegerNullableField f_po_konserz = new IntegerNullableField();
	private final IntegerNullableField f_po_iashikam = new IntegerNullableField();
	private final IntegerNullableField f_po_kvartiram = new IntegerNullableField();
	private final BooleanField f_propushen_podzd;

	CalcRecord(int hall, BooleanField propushen_podzd) {
		mHall = hall;
		// Kept as the same object, so setting it here changes the address's missed state that the
		// deliveries state stores.
		f_propushen_podzd = propushen_podzd;
	}

	/** The hall's number, from 1. */
	public int getHallNumber() {
		return mHall;
	}

	public IntegerNullableField get_po_konserz() {
		return f_po_konserz;
	}

	public IntegerNullableField get_po_iashikam() {
		return f_po_iashikam;
	}

	public IntegerNullableField get_po_kvartiram() {
		return f_po_kvartiram;
	}

	/** True while the hall is missed: its counts are left out of the sums. */
	public BooleanField get_propushen_podzd() {
		return f_propushen_podzd;
	}
}
