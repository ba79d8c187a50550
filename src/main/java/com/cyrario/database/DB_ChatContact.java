/*
 * Looks up a contact name by phone id, throwing ValueException instead of returning null when no
 * row matches.
 */
package com.cyrario.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import support.values.ValueException;

/**
 * The chat contacts (table lAzFAu: CdqlUi phone id, hr4axU name).
 */
public final class DB_ChatContact {

	/**
	 * The name of the contact with that phone id; ValueException when the contact is unknown.
	 */
	public static String getContactNameByPhoneId(SQLiteDatabase db, int phone_id) {
		// SQLite treats == like =; with duplicate phone ids, LIMIT 1 returns one of them in no
		// given order.
		Cursor cur = db.rawQuery(" SELECT hr4axU FROM lAzFAu WHERE CdqlUi==? LIMIT 1 ",
				new String[] { String.valueOf(phone_id) });
		try {
			if (!cur.moveToFirst()) {
				throw new ValueException("No contact with phone id " + phone_id);
			}
			return cur.getString(0);
		} finally {
			cur.close();
		}
	}
}
