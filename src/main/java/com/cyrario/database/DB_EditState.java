/*
 * Gets, replaces and deletes single text values in V742yl by their key, each call running one
 * statement on the given database.
 */
package com.cyrario.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The stored edit state of the edit usecases (V742yl): one text per key, a key naming the kind of
 * usecase and its record (see com.groundspam.kurier.LiveEdit).
 */
public final class DB_EditState {

	/** The text stored under the key, null when none. */
	public static String ms_Get(SQLiteDatabase db, String key) {
		Cursor c = db.rawQuery(" SELECT vxcMgX FROM V742yl WHERE oSWmVD=? LIMIT 1 ", new String[]{key});
		try {
			if (c.moveToFirst()) return c.getString(0);
			return null;
		} finally {
			c.close();
		}
	}

	/** Stores the text under the key, replacing what was there. */
	public static void ms_Put(SQLiteDatabase db, String key, String state) {
		ContentValues cv = new ContentValues();
		cv.put("oSWmVD", key);
		cv.put("vxcMgX", state);
		// The UNIQUE key makes CONFLICT_REPLACE delete the old row and insert a new one, so the
		// _id changes on every put.
		db.insertWithOnConflict("V742yl", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void ms_Delete(SQLiteDatabase db, String key) {
		// A missing key deletes nothing.
		db.delete("V742yl", "oSWmVD=?", new String[]{key});
	}
}
