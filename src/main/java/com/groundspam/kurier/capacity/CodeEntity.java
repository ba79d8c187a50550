/*
 * Holds one door code as a string field, with a flag telling whether it came from the codes table;
 * the codes editor keeps that flag in its stored edit text.
 */
package com.groundspam.kurier.capacity;

import d2d3.svfbv.fields.StringField;

/**
 * A door code of a hall.
 */
public final class CodeEntity {
	private final StringField f_code = new StringField();
	/** True for a code read from the codes table, false for one entered in the edit. */
	private final boolean mCommitted;

	public CodeEntity(String code, boolean is_committed) {
		f_code.setStr(code);
		mCommitted = is_committed;
	}

	public StringField get_code() {
		return f_code;
	}

	boolean is_committed() {
		return mCommitted;
	}
}
