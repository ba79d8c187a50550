/*
 * Shows a sector's comment as the whole screen and its number in the title, for a sector record id
 * passed in the launch intent. In onCreate, on the main thread, SectorData runs one SELECT for
 * that row and copies two columns into nullable string fields. Each getter can throw
 * ValueException, and onCreate catches them separately, so a missing comment and a missing number
 * fall back independently.
 */
package com.cyrario.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.cyrario.R;
import com.cyrario.database.DB;

import d2d3.svfbv.fields.LongField;
import d2d3.svfbv.fields.StringNullableField;

import support.synapse.ChangeableObject;
import support.values.ValueException;

public final class ShowerSectorInfoActivity extends Activity {
	private class SectorData extends ChangeableObject {
		private LongField f_rec_id = new LongField();
		private StringNullableField f_sector_comment = new StringNullableField();
		private StringNullableField f_num = new StringNullableField();
		
		/**
		 * If the query returns no row, neither field is touched. Only clear or setStr calls that
		 * return true trigger onChange().onInfo(), and the finally block always closes the cursor.
		 */
		public SectorData(SQLiteDatabase db, long local_sector_rec_id) {
			String sql = " SELECT en56GS , LMbYvR   FROM AtPPUF WHERE _id="
					+ String.valueOf(local_sector_rec_id)
					+ " LIMIT 1 ";
			
			Cursor cursor = db.rawQuery(sql, null);
			try {
				if (cursor.moveToFirst()) {
					int columnIndex;
					

					// ***************** sector comment ****************
					columnIndex = cursor.getColumnIndexOrThrow("en56GS");
					if (cursor.isNull(columnIndex)) {
						if (this.f_sector_comment.clear()) this.f_sector_comment.onChange().onInfo();
					} else {
						String tmpStr = cursor.getString(columnIndex);
						if (this.f_sector_comment.setStr(tmpStr)) this.f_sector_comment.onChange().onInfo();
					}
					
					// ***************** sector number ****************
					columnIndex = cursor.getColumnIndexOrThrow("LMbYvR");
					if (cursor.isNull(columnIndex)) {
						if (this.f_num.clear()) this.f_num.onChange().onInfo();
					} else {
						String tmpStr = cursor.getString(columnIndex);
						if (this.f_num.setStr(tmpStr)) this.f_num.onChange().onInfo();
					}
				} 
			} finally {
				cursor.close();
			}
		}
		
		public String getSectorComment() throws ValueException {
			return this.f_sector_comment.getValue().getStr();
		}
		
		public String getNum() throws ValueException {
			return this.f_num.getValue().getStr();
		}
	}

	public static final String kl_local_sector_rec_id = ShowerSectorInfoActivity.class.getName() + ".zSJCPuFn";
	
	/**
	 * Holds -1 until onCreate copies the extra into it.
	 */
	private long local_sector_rec_id = -1;
	private TextView mTextView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent startIntent = this.getIntent();
		Bundle params = startIntent.getExtras();
		
		// A null bundle and a missing key both throw AssertionError, so the activity does not open
		// without an id.
		if (params == null) throw new AssertionError("Активности не заданы параметры запуска");
		if (!params.containsKey(kl_local_sector_rec_id)) throw new AssertionError("Активности не заданы параметры запуска");
		
		local_sector_rec_id = params.getLong(kl_local_sector_rec_id);
		
		mTextView = new TextView(this);
		this.setContentView(mTextView);
		
		SQLiteDatabase sqdb = DB.get(this);
		
		SectorData sectorData = new SectorData(sqdb, local_sector_rec_id);
		try {
			mTextView.setText(sectorData.getSectorComment());
		} catch (ValueException e) {
			mTextView.setText(R.string.sector_shower_info_no_data);
		}
		
		try {
			// The number is substituted into the sector_shower_info_title format resource; if
			// reading it throws ValueException, the title becomes a literal placeholder.
			this.setTitle(this.getString(R.string.sector_shower_info_title, sectorData.getNum()));
		} catch (ValueException e) {
			this.setTitle("<no data>");
		}
	}
	

}
