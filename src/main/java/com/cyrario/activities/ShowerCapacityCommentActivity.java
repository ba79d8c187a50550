/*
 * Shows one record's comment text as the whole screen, with the street and house in the title, for
 * a local record id passed in the launch intent. In onCreate, on the main thread, the inner
 * CapacityData runs one SELECT for that row and copies three columns into field objects. A missing
 * bundle or key throws AssertionError instead of finishing.
 */
package com.cyrario.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.cyrario.database.DB;

import d2d3.svfbv.fields.StringField;
import d2d3.svfbv.fields.StringNullableField;

import support.values.ValueException;

public final class ShowerCapacityCommentActivity extends Activity {
	private class CapacityData  {
		private StringNullableField f_mn_coment = new StringNullableField();
		private StringField f_street = new StringField();
		private StringField f_house = new StringField();
		
		/**
		 * If no row matches, moveToFirst returns false and all three fields keep their initial
		 * state; the finally block closes the cursor even if a column lookup throws.
		 */
		public CapacityData(SQLiteDatabase db, long local_capacity_rec_id) {
			// The id is a long, so String.valueOf gives a plain integer literal; LIMIT 1 reads at
			// most one row.
			String sql = " SELECT bwDH6e , ds5e4X , XQfjuG   FROM vRpTMc WHERE _id="
					+ String.valueOf(local_capacity_rec_id)
					+ " LIMIT 1 ";
			
			Cursor cursor = db.rawQuery(sql, null);
			try {
				if (cursor.moveToFirst()) {
					int columnIndex;
					

					// ***************** manager comment ****************
					columnIndex = cursor.getColumnIndexOrThrow("bwDH6e");
					if (cursor.isNull(columnIndex)) {
						// In each branch below, onChange().onInfo() fires only when clear or
						// setStr returns true.
						if (this.f_mn_coment.clear()) this.f_mn_coment.onChange().onInfo();
					} else {
						String tmpStr = cursor.getString(columnIndex);
						if (this.f_mn_coment.setStr(tmpStr)) this.f_mn_coment.onChange().onInfo();
					}
					
					// ***************** street name ****************
					columnIndex = cursor.getColumnIndexOrThrow("ds5e4X");
					if (cursor.isNull(columnIndex)) {
						// A null street or house is stored as placeholder text, while a null
						// comment is cleared instead. Only get_mn_coment declares ValueException,
						// and onCreate catches it.
						if (this.f_street.setStr("<нет данных>")) this.f_street.onChange().onInfo();
					} else {
						String tmpStr = cursor.getString(columnIndex);
						if (this.f_street.setStr(tmpStr)) this.f_street.onChange().onInfo();
					}
					
					// ***************** house number ****************
					columnIndex = cursor.getColumnIndexOrThrow("XQfjuG");
					if (cursor.isNull(columnIndex)) {
						if (this.f_house.setStr("<нет данных>")) this.f_house.onChange().onInfo();
					} else {
						String tmpStr = cursor.getString(columnIndex);
						if (this.f_house.setStr(tmpStr)) this.f_house.onChange().onInfo();
					}

				} 
			} finally {
				cursor.close();
			}
		}
		
		public String get_mn_coment() throws ValueException {
			return this.f_mn_coment.getValue().getStr();
		}
		
		public String get_street() {
			return this.f_street.getValue().getStr();
		}
		
		public String get_house() {
			return this.f_house.getValue().getStr();
		}
	}
	public static final String kl_local_capacity_rec_id = ShowerCapacityCommentActivity.class.getName() + ".KJhMN9sM";
	
	private CapacityData mCapacityData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent startintent = this.getIntent(); 
		Bundle params = startintent.getExtras();
		if (params == null) throw new AssertionError("Bundle extras is null");
		
		if (!params.containsKey(kl_local_capacity_rec_id)) throw new AssertionError("Активности не задан номер емкости");
		long local_capacity_rec_id = params.getLong(kl_local_capacity_rec_id);
		
		
		// Получаем данные емкости
		SQLiteDatabase sqdb = DB.get(this);

		mCapacityData = new CapacityData(sqdb, local_capacity_rec_id);
		// The title is built as street + ", " + house; e.g. street "Main" and house "5" give
		// "Main, 5".
		setTitle(mCapacityData.get_street() + ", " + mCapacityData.get_house());

		TextView textView = new TextView(this);
		// If reading the comment throws ValueException, a fixed placeholder text is shown instead.
		try {
			textView.setText(mCapacityData.get_mn_coment());
		} catch (ValueException e) {
			textView.setText("<комментарий менеджера отствует>");
		}
		this.setContentView(textView);
	}

}
