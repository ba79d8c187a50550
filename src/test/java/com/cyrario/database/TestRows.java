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
		cv.put("EuYmLM", is_main ? 1 : 0);
		return db.insertOrThrow("QU6XE8", null, cv);
	}

	/** counts: by mailboxes, by apartments, by concierge, to private houses */
	public static long delivery(SQLiteDatabase db, long capacity_rec_id, long gazeta_rec_id,
			int yashik, int kvartir, int konserz, int chastn) {
		ContentValues cv = new ContentValues();
		cv.put("JpGgky", capacity_rec_id);
		cv.put("B7vVrV", gazeta_rec_id);
		cv.put("NWd75W", yashik);
		cv.put("qhSBWX", kvartir);
		cv.put("w8qTyX", konserz);
		cv.put("HFLwMd", chastn);
		return db.insertOrThrow("PtHqsg", null, cv);
	}
}
