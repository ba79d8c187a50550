/*
 * Static helpers over vRpTMc. Single-column reads go through readString, which returns the first
 * row's value or null. Text writes go through write, which updates by _id and then fires the
 * shared node. isSectorFinished joins PtHqsg to count capacities still without deliveries.
 */
package com.cyrario.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import support.synapse.Synapse;

/**
 * Reads and writes of the capacities table (vRpTMc). Every writer notifies the node.
 */
public final class DB_Capacity {

	private static final Synapse NODE = new Synapse();

	public static Synapse nodeOnTableChange() {
		return NODE;
	}

	/**
	 * True when every capacity of the server sector has a delivery entered (its counts sum above
	 * 0, as the read-only sector list shows it green).
	 */
	public static boolean isSectorFinished(SQLiteDatabase db, int server_sector_id) {
		// Counts the sector's capacities whose delivery counts, with NULLs taken as 0, do not sum
		// above 0. A capacity with no PtHqsg rows sums to NULL, which the outer coalesce makes 0.
		// Example: capacities with sums 5, 0 and none give COUNT 2, so the result is false; a
		// sector with no capacities gives COUNT 0, so true.
		Cursor c = db.rawQuery(" SELECT COUNT() FROM vRpTMc tc WHERE tc.JgvVka=? "
				+ " AND NOT ( coalesce( ( SELECT SUM ( coalesce(HFLwMd,0) + coalesce(NWd75W,0) "
				+ " + coalesce(w8qTyX,0) + coalesce(qhSBWX,0) ) "
				+ " FROM PtHqsg WHERE PtHqsg.JpGgky=tc._id ), 0 ) > 0 ) ",
				new String[]{String.valueOf(server_sector_id)});
		try {
			// An aggregate COUNT always yields one row, so the moveToFirst result need not be
			// checked.
			c.moveToFirst();
			return c.getLong(0) == 0;
		} finally {
			c.close();
		}
	}

	/**
	 * The courier's house description, "" when none was written, null when there is no such record.
	 */
	public static String msl_getHouseDescription(Context ctx, long capacity_rec_id) {
		return readString(DB.get(ctx), "coalesce(foj2fv,'')", capacity_rec_id);
	}

	public static void msl_setHouseDescription(Context ctx, long capacity_rec_id, String text) {
		write(DB.get(ctx), "foj2fv", text, capacity_rec_id);
	}

	/**
	 * The house error message chosen by the courier, null when none.
	 */
	public static String ms_GetErrorMessage(SQLiteDatabase db, long capacity_rec_id) {
		return readString(db, "gyu0vC", capacity_rec_id);
	}

	public static void ms_SetErrorMessage(SQLiteDatabase db, long capacity_rec_id, String text) {
		write(db, "gyu0vC", text, capacity_rec_id);
	}

	/**
	 * "street, house", null when there is no such record.
	 */
	public static String get_full_text_address(SQLiteDatabase db, long capacity_rec_id) {
		// In SQLite, || with a NULL operand gives NULL, so a missing street or house also returns
		// null.
		return readString(db, "(ds5e4X || ', ' || XQfjuG)", capacity_rec_id);
	}

	public static void ms_MarkAsPhotoDone(SQLiteDatabase db, long capacity_rec_id) {
		ContentValues cv = new ContentValues();
		cv.put("Y1IzrH", 1);
		db.update("vRpTMc", cv, "_id=?", new String[]{String.valueOf(capacity_rec_id)});
		NODE.onInfo();
	}

	/**
	 * What the manager wants photographed, "" when nothing, null when there is no such record.
	 */
	public static String ms_GetPhotoComment(SQLiteDatabase db, long capacity_rec_id) {
		return readString(db, "coalesce(Pbeizp,'')", capacity_rec_id);
	}

	/**
	 * The manager task (FYbUhA), null when none.
	 */
	public static String ms_GetMnTask(SQLiteDatabase db, long capacity_rec_id) {
		return readString(db, "FYbUhA", capacity_rec_id);
	}

	private static String readString(SQLiteDatabase db, String expr, long capacity_rec_id) {
		// expr is pasted into the SQL text, so it must be one of this class's fixed expressions;
		// only the id is bound as a parameter.
		Cursor c = db.rawQuery(" SELECT " + expr + " FROM vRpTMc WHERE _id=? LIMIT 1 ",
				new String[]{String.valueOf(capacity_rec_id)});
		try {
			if (c.moveToFirst()) return c.getString(0);
			return null;
		} finally {
			c.close();
		}
	}

	private static void write(SQLiteDatabase db, String column, String text, long capacity_rec_id) {
		ContentValues cv = new ContentValues();
		cv.put(column, text);
		// Updating an id with no row changes nothing, yet the node still fires.
		db.update("vRpTMc", cv, "_id=?", new String[]{String.valueOf(capacity_rec_id)});
		NODE.onInfo();
	}
}
