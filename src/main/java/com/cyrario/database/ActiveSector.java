/*
 * Reads and closes sectors in AtPPUF. getOpenSectorRecId picks the first unfinished row, and close
 * sets that row's flag and fires the sector node so that readers look again.
 */
package com.cyrario.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The open sector: the first sector (AtPPUF) that the courier has not finished (qshMqD 0).
 */
public final class ActiveSector {

	/**
	 * The record id of the open sector, -1 when every sector is finished.
	 */
	public static long getOpenSectorRecId(SQLiteDatabase db) {
		// Ordering by _id makes the open sector the earliest-inserted unfinished one.
		Cursor c = db.rawQuery(" SELECT _id FROM AtPPUF WHERE qshMqD=0 ORDER BY _id LIMIT 1 ", null);
		try {
			if (c.moveToFirst()) return c.getLong(0);
			return -1L;
		} finally {
			c.close();
		}
	}

	/**
	 * Marks the sector finished and notifies the sectors' node, so the start shows the next one.
	 */
	public static void close(Context ctx, long local_sector_rec_id) {
		ContentValues cv = new ContentValues();
		cv.put("qshMqD", 1);
		DB.get(ctx).update("AtPPUF", cv, "_id=?", new String[]{String.valueOf(local_sector_rec_id)});
		// The node fires even when no row had that id.
		DB_Sector.nodeOnTableChange().onInfo();
	}
}
