/*
 * Inserts single rows into the app's database for tests, with one static helper per table. Each
 * helper fills a ContentValues with its arguments, one column each, and returns the new row id
 * from insertOrThrow. The ids from one helper feed the next. A capacity row names its sector by
 * the sector's server id. A delivery takes the local row ids returned by capacity and gazeta, and
 * personGazeta takes the row id returned by person. Columns a helper does not fill get their table
 * defaults.
 */
package com.cyrario.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/** Rows that tests put into the app's database. */
public final class TestRows {

	public static long sector(SQLiteDatabase db, int server_id, String num, String comment, String description) {
		ContentValues cv = new ContentValues();
		cv.put("X5YghH", server_id);
		cv.put("LMbYvR", num);
		cv.put("en56GS", comment);
		cv.put("Ece6cw", description);
		// insertOrThrow throws SQLException on a constraint failure instead of returning -1, so a
		// bad fixture stops the test at that line.
		return db.insertOrThrow("AtPPUF", null, cv);
	}

	public static long capacity(SQLiteDatabase db, int server_sector_id, String street, String house,
			int halls, int apartments, String mn_comment, String mn_task) {
		ContentValues cv = new ContentValues();
		cv.put("JgvVka", server_sector_id);
		cv.put("ds5e4X", street);
		cv.put("XQfjuG", house);
		cv.put("nAzuKw", halls);
		cv.put("rHLe6p", apartments);
		cv.put("bwDH6e", mn_comment);
		cv.put("FYbUhA", mn_task);
		return db.insertOrThrow("vRpTMc", null, cv);
	}

	public static long gazeta(SQLiteDatabase db, String name, boolean is_main) {
		ContentValues cv = new ContentValues();
		cv.put("NNCJ8d", name);
		// The flag is written as the integer 1 or 0.
		cv.put("EuYmLM", is_main ? 1 : 0);
		return db.insertOrThrow("QU6XE8", null, cv);
	}

	/** counts: by mailboxes, by apartments, by concierge, to private houses */
	public static long delivery(SQLiteDatabase db, long capacity_rec_id, long gazeta_rec_id,
			int yashik, int kvartir, int konserz, int chastn) {
		ContentValues cv = new ContentValues();
		// These are local row ids, the longs that capacity and gazeta return, not server ids.
		cv.put("JpGgky", capacity_rec_id);
		cv.put("B7vVrV", gazeta_rec_id);
		cv.put("NWd75W", yashik);
		cv.put("qhSBWX", kvartir);
		cv.put("w8qTyX", konserz);
		cv.put("HFLwMd", chastn);
		return db.insertOrThrow("PtHqsg", null, cv);
	}

	public static long person(SQLiteDatabase db, String name, int point_id, int courier_id) {
		ContentValues cv = new ContentValues();
		cv.put("kzLxvv", name);
		cv.put("ZmgV5E", point_id);
		cv.put("HBmtgA", courier_id);
		return db.insertOrThrow("pT5BNa", null, cv);
	}

	/** a gazeta of a person, with its total */
	public static long personGazeta(SQLiteDatabase db, long person_rec_id, int gazeta_id, String name, int total) {
		ContentValues cv = new ContentValues();
		// This is the local row id returned by person, while gazeta_id is an int passed as is.
		cv.put("pDsTWv", person_rec_id);
		cv.put("JTv4Eu", gazeta_id);
		cv.put("zEbsrt", name);
		cv.put("RjsHqF", total);
		return db.insertOrThrow("xbsT5v", null, cv);
	}

	/** an issue (type 0) or withdraw (type 1) record, with no time and the default status */
	public static long gazCount(SQLiteDatabase db, int courier_id, int point_id, int gazeta_id, int type, int count) {
		ContentValues cv = new ContentValues();
		cv.put("Sb2ff9", courier_id);
		cv.put("hMbaRx", point_id);
		cv.put("BtRYHb", gazeta_id);
		cv.put("DQmqHJ", type);
		cv.put("WeMkw3", count);
		return db.insertOrThrow("VyBQfg", null, cv);
	}
}
