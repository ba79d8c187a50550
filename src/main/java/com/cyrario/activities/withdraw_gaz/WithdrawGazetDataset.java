/*
 * Loads, for one pT5BNa record, its kzLxvv text and its ZmgV5E and HBmtgA ids, and then one
 * WithdrawGazetData for each xbsT5v row linked by pDsTWv. The adapter reads the loaded items
 * through countGazet and getGazeta. write() then inserts one VyBQfg row with type 1 for each item,
 * using that item's current count, and notifies DB_GAZCOUNT table listeners.
 */
package com.cyrario.activities.withdraw_gaz;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrario.database.DB_GAZCOUNT;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import support.values.ValueException;

public final class WithdrawGazetDataset {
	
	private long f_people_rec_id = -1;
	private int f_tochka_id = -1;
	private int f_kurier_id = -1;
	private String f_fio = "<no data>";

	private ArrayList<WithdrawGazetData> mGazets = new ArrayList<WithdrawGazetData>();
	
	/**
	 * Both queries run synchronously inside the constructor; a missing pT5BNa row throws
	 * RuntimeException.
	 */
	public WithdrawGazetDataset(final SQLiteDatabase db, final long people_rec_id) {
		this.f_people_rec_id = people_rec_id;
		String query ;
		query = 
				" SELECT "+
				"kzLxvv, "+
				"ZmgV5E, "+
				"HBmtgA"+
				" FROM pT5BNa"+
				" WHERE _id="+String.valueOf(people_rec_id)+
				" LIMIT 1 ";
		Cursor cursor = db.rawQuery(query, null);
		try{
			if(cursor.moveToFirst()){
				int column_index;
				column_index = cursor.getColumnIndexOrThrow("kzLxvv");
				f_fio= cursor.getString(column_index);
				column_index = cursor.getColumnIndexOrThrow("ZmgV5E");
				f_tochka_id= cursor.getInt(column_index);
				column_index = cursor.getColumnIndexOrThrow("HBmtgA");
				f_kurier_id= cursor.getInt(column_index);
			}else{
				throw new RuntimeException("People record does not exist");
			}
		}finally{
			cursor.close();
		}
		// For each xbsT5v row, the subquery sums WeMkw3 over VyBQfg rows with DQmqHJ 0 that share
		// that row's JTv4Eu and these Sb2ff9 and hMbaRx ids. TOTAL gives 0.0 when no rows match,
		// so DbTRZG is never NULL.
		query = 
				" SELECT "+
				"xbsT5v.*, "+
				"(SELECT TOTAL("+
					"WeMkw3) "+
				" FROM VyBQfg"+
				" WHERE ("+
					"DQmqHJ==0) "+
					" and (BtRYHb==JTv4Eu) "+
					" and (Sb2ff9=="+String.valueOf(f_kurier_id)+") "+
					" and (hMbaRx=="+String.valueOf(f_tochka_id)+")) "+
					"as DbTRZG"+
				" FROM xbsT5v"+
				" WHERE pDsTWv=="+String.valueOf(people_rec_id);
		cursor = db.rawQuery(query, null);
		try{
			while(cursor.moveToNext()){
				final WithdrawGazetData withdrawGazetData = new WithdrawGazetData(cursor);
				mGazets.add(withdrawGazetData);
			}//while
		}finally{
			cursor.close();
		}
	}//WithdrawGazetDataset

	public int countGazet(){
		return mGazets.size();
	}//countGazet
	
	public WithdrawGazetData getGazeta(final int index){
		return mGazets.get(index);
	}//getGazeta
	
	public String get_fio() {
		return f_fio;
	}//get_fio

	/**
	 * All inserts share one transaction. If any insert throws, or a count cannot be read,
	 * endTransaction rolls back every row and the notification is skipped. Items whose count is
	 * zero are still inserted.
	 */
	public void write(final  SQLiteDatabase db){
		db.beginTransactionNonExclusive();
		try{
			for (int i=0;i<mGazets.size();i++){
				final WithdrawGazetData withdrawGazetData = mGazets.get(i);
				final ContentValues cv = new ContentValues();
				cv.put("Sb2ff9", f_kurier_id);
				cv.put("hMbaRx", f_tochka_id);
				cv.put("BtRYHb", withdrawGazetData.get_gazeta_id());
				// тип записи: изъятие
				cv.put("DQmqHJ", 1);
				try{
					cv.put("WeMkw3" , withdrawGazetData.getGazetIssued().getValue().getInt() );
				}catch(ValueException e){
					throw new Error(null, e);
				}// try..catch
				final Date date = new Date();
				// Locale.UK fixes the digits and format, and the time itself is local to the
				// device's default zone.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
				dateFormat.setTimeZone(TimeZone.getDefault());
				cv.put("NkdNzs", dateFormat.format(date));
				db.insertOrThrow("VyBQfg", null, cv);
			}// for
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}// try..finally
		// Listeners are notified only after the transaction has ended successfully, so a refresh
		// sees the new rows.
		DB_GAZCOUNT.nodeOnTableChange().onInfo();
	}//write
	
}
