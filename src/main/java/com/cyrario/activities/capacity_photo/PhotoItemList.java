package com.cyrario.activities.capacity_photo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cyrario.database.DB_CpPhoto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 	List of PhotoItem. Puts there all items from table where loc_capacity_id is equal to some value.
 */
public final class PhotoItemList
{
	// External access only as DTO (data transfer object).
	
	private ArrayList<PhotoItem> mItems = new ArrayList<PhotoItem>();

	/**
	 * 	Take all photos from database where loc_capacity_rec_id is equal to parameter loc_capacity_rec_id with given db)
	 */
	public PhotoItemList(Context context, SQLiteDatabase db, long loc_capacity_rec_id)
	{
		if (context == null) 
			throw new AssertionError("Context cant be null");

		if (db == null)
			throw new AssertionError("Database cant be null");
				
		/*
		 * 	Newest first. Add records to the items list.
		 */

		String query = " SELECT rUg3Fb, " +
				"strftime('%s',BrVxMB) as scnds_unix " +
				" FROM BtkkRk" +
				" WHERE bAzbwM=" + String.valueOf(loc_capacity_rec_id) +
				" ORDER BY datetime(BrVxMB) DESC ";

		Cursor cursor = db.rawQuery(query, null);
		
	    try
	    {
	    	while (cursor.moveToNext())
	    	{
	    		int columnIndex = -1;
	    		
	    		// Get photo name of the record
	    		
	    		columnIndex = cursor.getColumnIndexOrThrow("rUg3Fb");
	    		String name = cursor.getString(columnIndex);
	    		
	    		// Get photo time
	    		
	    		columnIndex = cursor.getColumnIndexOrThrow("scnds_unix");
	    		// 1700000000 s × 1000 = 1700000000000 ms. A null time reads as 0, which is the 1970 epoch.
	    		long photoTimeMillis = cursor.getLong(columnIndex)*1000;
	    		
	    		// Преобразовать секунды к референсному формату времени для фоток
	    		SimpleDateFormat sdf =
	    				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	    		// Formats the UTC instant in the device's zone. For example, 12:00:00 UTC shows as
	    		// 15:00:00 on a UTC+3 device.
	    		sdf.setTimeZone(TimeZone.getDefault());
	    		
	    	    // Create new item
	    	 
	    		String fullPath = DB_CpPhoto.getDirectory()+"/"+name;	    		
	    	 
	    	    PhotoItem item = 
	    	    		new PhotoItem (
	    	    					DB_CpPhoto.getDirectory(),
	    	    					name,
	    	    					sdf.format(new Date(photoTimeMillis)),
	    	    					PhotoItem.getCameraPhotoOrientation(context, Uri.parse(fullPath), fullPath));
	    	    
	    	    // Add new item
	    	    
	    	    mItems.add(item);
	    	}
	    }
	    finally
	    {
	    	// Closed in finally, so an exception while reading rows does not leak the cursor.
	    	cursor.close();
	    }
	}
	
	/**
	 * 	Get item by index. 0 is first item
	 * @param index
	 * @return
	 */
	public PhotoItem getItem (int index)
	{
		// An index outside 0..count()-1 throws IndexOutOfBoundsException.
		return mItems.get(index);
	}
	
	/**
	 * 	Amount of items
	 * @return
	 */
	public int count ()
	{
		return mItems.size();
	}
}
