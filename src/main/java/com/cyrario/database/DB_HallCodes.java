/*
 * Stores and reads the door codes of a capacity's halls in table P3pRaF, one row per code, keyed
 * by capacity record (mq5gqQ) and hall number (lPXxhx). ms_GetCodes reads one hall back in insert
 * order. ms_SetCodes rewrites a range of halls in one transaction and then fires the shared NODE
 * so that listeners read again.
 */
package com.cyrario.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import support.synapse.NullInfo;
import support.synapse.Synapse;

/**
 * The door codes of the halls of the capacities (P3pRaF). The writer notifies the node.
 */
public final class DB_HallCodes {

	/**
	 * Shared by every caller of nodeOnTableChange; only ms_SetCodes fires it here.
	 */
	private static final Synapse NODE = new Synapse();

	public static Synapse nodeOnTableChange() {
		return NODE;
	}

	/**
	 * The codes of one hall (number from 1) of the capacity, in the order they were entered.
	 */
	public static List<String> ms_GetCodes(SQLiteDatabase db, long capacity_rec_id, int hall) {
		List<String> result = new ArrayList<>();
		Cursor c = db.rawQuery(" SELECT FotgW7 FROM P3pRaF WHERE mq5gqQ=? AND lPXxhx=? ORDER BY _id ",
				new String[]{String.valueOf(capacity_rec_id), String.valueOf(hall)});
		try {
			while (c.moveToNext()) result.add(c.getString(0));
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * Replaces the codes of the halls 1..codes_of_halls.size() of the capacity (item i holds the
	 * codes of hall i+1), then notifies the node with an info from sender_id.
	 */
	public static void ms_SetCodes(SQLiteDatabase db, long capacity_rec_id, List<List<String>> codes_of_halls, long sender_id) {
		db.beginTransaction();
		try {
			// Every hall up to the list size is deleted, not only the halls whose list has codes,
			// so a hall given an empty list ends with no codes. With 3 lists, halls 1 to 3 are
			// cleared and hall 4 keeps its codes. An empty outer list inserts nothing.
			db.delete("P3pRaF", "mq5gqQ=? AND lPXxhx<=?",
					new String[]{String.valueOf(capacity_rec_id), String.valueOf(codes_of_halls.size())});
			for (int i = 0; i < codes_of_halls.size(); i++) {
				for (String code : codes_of_halls.get(i)) {
					ContentValues cv = new ContentValues();
					cv.put("mq5gqQ", capacity_rec_id);
					cv.put("lPXxhx", i + 1);
					cv.put("FotgW7", code);
					db.insertOrThrow("P3pRaF", null, cv);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// This runs only after the transaction has ended. If an insert throws, the changes roll
		// back and the exception skips this notification.
		NODE.onInfo(new NullInfo(sender_id));
	}
}
