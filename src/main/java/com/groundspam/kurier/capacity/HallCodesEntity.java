/*
 * Keeps the door codes of one hall as an ordered list with no duplicate texts and at most
 * MAX_CODES entries. Its onChange() is routed to the node given at construction; in
 * KurierCapacityEntity that node is the address's onChange().
 */
package com.groundspam.kurier.capacity;

import java.util.ArrayList;
import java.util.List;

import support.synapse.ChangeableObject;
import support.synapse.Synapse;

/**
 * The door codes of one hall, at most MAX_CODES. Setters never notify: callers call
 * onChange().onInfo() when they get true.
 */
public final class HallCodesEntity extends ChangeableObject {
	/** The most codes a hall holds. */
	private static final int MAX_CODES = 5;

	private final int mHall;
	private final List<CodeEntity> mCodes = new ArrayList<>();

	HallCodesEntity(int hall, Synapse on_change) {
		mHall = hall;
		// With this route, a listener on the address hears edits of this hall's codes.
		onChange().routeTo(on_change);
	}

	/** The hall's number, from 1. */
	public int getHall() {
		return mHall;
	}

	public int countCodes() {
		return mCodes.size();
	}

	public CodeEntity getCode(int j) {
		return mCodes.get(j);
	}

	/** True when the hall already has a code of that text. */
	public boolean isCodeExist(CodeEntity code) {
		// Compares by text only, so a committed code and an entered code with the same text count
		// as one.
		String text = code.get_code().getValue().getStr();
		for (CodeEntity c : mCodes) {
			if (c.get_code().getValue().getStr().equals(text)) return true;
		}
		return false;
	}

	/** Adds the code; false when the hall has it already or holds the most codes. */
	public boolean addCode(CodeEntity code) {
		// For example, a hall holding 5 codes rejects a sixth code, even one with a new text.
		if (isCodeExist(code) || isReachMaxCodes()) return false;
		mCodes.add(code);
		return true;
	}

	/** Removes the code at j; false when there is none. */
	public boolean removeCode(int j) {
		if (j < 0 || j >= mCodes.size()) return false;
		mCodes.remove(j);
		return true;
	}

	public boolean isReachMaxCodes() {
		return mCodes.size() >= MAX_CODES;
	}
}
