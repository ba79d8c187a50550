package com.cyrario.activities.capacity_photo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cyrario.database.DB_CpPhoto;

/**
 *	Add or somehow change photo information data: record, photo_name
 */
public final class NewPhotoData
{
	private long f_loc_capacity_rec_id = 0;					// To bind photo to entity
	private String f_photo_name = null;			// photo name . ex. photo1.jpg (without path)
	
	/**
	 * 	Запишет в бд если имя фотки задано
	 * @param db
	 */
	public void write (SQLiteDatabase db)
	{
		// With a null name, nothing is inserted and no change is announced.
		if (f_photo_name != null)
		{
			ContentValues cv = new ContentValues();
			cv.put("bAzbwM", f_loc_capacity_rec_id);
			cv.put("rUg3Fb", f_photo_name);
			cv.put("KR3tUH", 1);
			// Throws SQLException on failure. The notification below is then skipped.
			db.insertOrThrow("BtkkRk", null, cv);
			
			/*
			 * 	Notify listeners that the photo table changed
			 */
			DB_CpPhoto.nodeOnTableChange().onInfo();
		}
	}
	
	public void set_loc_capacity_rec_id (long loc_capacity_rec_id)
	{
		f_loc_capacity_rec_id = loc_capacity_rec_id;	
	}
	
	public void set_photo_name (String photo_name)
	{
		f_photo_name = photo_name;
	}
}
