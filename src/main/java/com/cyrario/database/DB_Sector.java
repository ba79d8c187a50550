package com.cyrario.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads of the sectors table (AtPPUF).
 */
public final class DB_Sector {

	/**
	 * The server sector id (X5YghH) of the local sector record, -1 when there is no such record.
	 */
	public static int msl_getSectorId(Context ctx, long local_sector_rec_id) {
		Cursor c = DB.get(ctx).rawQuery(" SELECT X5YghH FROM AtPPUF WHERE _id=? LIMIT 1 ",
				new String[]{String.valueOf(local_sector_rec_id)});
		try {
			if (c.moveToFirst()) return c.getInt(0);
			return -1;
		} finally {
			c.close();
		}
	}

	/**
	 * The sector number (LMbYvR) of the local sector record, null when there is none.
	 */
	public static String msl_getSectorNUM(SQLiteDatabase db, long local_sector_rec_id) {
		Cursor c = db.rawQuery(" SELECT LMbYvR FROM AtPPUF WHERE _id=? LIMIT 1 ",
				new String[]{String.valueOf(local_sector_rec_id)});
		try {
			if (c.moveToFirst()) return c.getString(0);
			return null;
		} finally {
			c.close();
		}
	}
}
