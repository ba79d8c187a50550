/*
 * Builds, in the loader's background call, the cursor of VyBQfg rows for one xbsT5v record, using
 * three queries in a fixed order. The first reads pDsTWv and JTv4Eu of the xbsT5v row whose _id
 * was passed in. The second uses that pDsTWv to read ZmgV5E and HBmtgA from pT5BNa. The third uses
 * all four values to select the matching VyBQfg rows, left-joined with xbsT5v. The final cursor is
 * returned open, and the loader's consumer takes it over.
 */
package com.cyrario.activities.view_gaz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.groundspam.common.database.SimpleCursorLoader;

public final class GazetCycleListLoader extends SimpleCursorLoader {

	private long f_pplgaz_rec_id = -1;

	public GazetCycleListLoader(final Context context, final SQLiteDatabase db, final long pplgaz_rec_id) {
		super(context, db);
		this.f_pplgaz_rec_id = pplgaz_rec_id;
	}// GazetCycleListLoader

	@Override
	public Cursor loadInBackground() {
		final SQLiteDatabase db = getDB();
		long people_rec_id;
		int gazet_id;
		// цикл имеющийся по задержанию газеты
		Cursor cursor = null;
		final String[] where_args = { String.valueOf(f_pplgaz_rec_id)  };
		cursor = db.rawQuery(
				  "SELECT pDsTWv, JTv4Eu"+
				  " FROM xbsT5v"+
				  " WHERE _id==?  LIMIT 1 ", where_args);
		// A missing row throws Error rather than an Exception, so handlers that catch only
		// Exception will not stop it.
		try {
			if (cursor.moveToFirst()==false){
				throw new Error("PPLGAZ RECORD NOT FOUND "+f_pplgaz_rec_id);
			}
			people_rec_id = cursor.getLong( cursor.getColumnIndexOrThrow("pDsTWv") );
			gazet_id = cursor.getInt( cursor.getColumnIndexOrThrow("JTv4Eu") );

		} finally {
			cursor.close();
		}
		int tochka_id;
		int kurier_id;
		// Точка и курьер данного задержания газеты
		final String[] where_pple_args = { String.valueOf( people_rec_id) };
		cursor = db.rawQuery(
				  "SELECT ZmgV5E, HBmtgA"+
				  " FROM pT5BNa"+
				  " WHERE _id==? LIMIT 1 ", where_pple_args);
		// Each of the two earlier cursors is closed in finally before the next query reuses the
		// variable, so a failed lookup leaves no cursor open.
		try{
			if(cursor.moveToFirst()){
				int column_index;
				column_index = cursor.getColumnIndexOrThrow("ZmgV5E");
				tochka_id = cursor.getInt(column_index);
				column_index = cursor.getColumnIndexOrThrow("HBmtgA");
				kurier_id = cursor.getInt(column_index);
				}else{
				throw new RuntimeException("People record does not exist");
			}
		}finally{
		cursor.close();
		}
		// The order of these values must follow the placeholders: pDsTWv in the ON clause first,
		// then Sb2ff9, hMbaRx and BtRYHb in the WHERE clause.
		final String[] where_cycle_args = { 	String.valueOf( people_rec_id) ,
												String.valueOf( kurier_id) ,
												String.valueOf( tochka_id),
												String.valueOf( gazet_id)	};
		// The LEFT JOIN keeps every matching VyBQfg row even when no xbsT5v row fits; those rows
		// get NULL xbsT5v columns. The ORDER BY on _id lists the rows in insertion order.
		cursor = db.rawQuery(
				  // ЦИКЛ ВЫДАЧИ
				  "SELECT "+
				  "*, "+
				  "zEbsrt"+
				  " FROM VyBQfg"+
				  " LEFT JOIN xbsT5v"+
				  " ON ((BtRYHb==JTv4Eu) "+
				  " and ( pDsTWv==? ) ) "+
				  " WHERE (Sb2ff9==?) "+
				  " and (hMbaRx==?) "+
				  " and (BtRYHb==?) "+
				  " ORDER BY _id ASC ",where_cycle_args);
		
		// The cursor is not closed here, because the adapter reads from it after the load
		// finishes.
		return cursor;
	}// loadInBackground

}
