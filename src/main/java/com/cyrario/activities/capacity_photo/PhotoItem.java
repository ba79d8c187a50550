package com.cyrario.activities.capacity_photo;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;

/**
 * 	Container.
 *	External access only as DTO (data transfer object).
 * 	У итема есть путь к файлу, и наименование фотографии , и дата фотографии.
 */
public final class PhotoItem
{
	// Path only directory name
	
	private String mPath = null;
	private String mName = null;
	private String mPhotoTime = null;
	private int mRotate = 0;		// Rotation angle of photo. 

	/**
	 * 	Path, Name, without '/' . Rotation in 360 angle.
	 */
	public PhotoItem (String path, String name, String time, int rotate)
	{
		// Rejects nulls with AssertionError. A row whose name is null stops the whole list build.
		if (path == null) throw new AssertionError("Path cant be null");
		if (name == null) throw new AssertionError("Name cant be null");
		if (time == null) throw new AssertionError("Photo time cant be null");
		mPath = path;
		mName = name;
		mPhotoTime = time;
		mRotate = rotate;
	}
	
	/**
	 * 	Full pathname of the file
	 * @return
	 */
	public String getPathName ()
	{
		// Path and name are joined with a single "/". Neither part should carry its own slash.
		return mPath+"/"+mName;
	}
	
	public String getPhotoTime ()
	{
		return mPhotoTime;
	}
	
	public int getRotate ()
	{
		return mRotate;
	}
	
	/**
	 * 	Rotation angle of the photo read from its EXIF orientation, 0 on any failure
	 */
    public static int getCameraPhotoOrientation(Context context, Uri photoUri, String photoPath)
    {
    	int rotate = 0;
        try {
            // The Uri is built from a plain file path in PhotoItemList.
            context.getContentResolver().notifyChange(photoUri, null);
            File imageFile = new File(photoPath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // A missing tag reads as ORIENTATION_NORMAL, giving 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Flipped and transverse orientations are not listed, so they stay 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
        }
        // Any exception, such as a missing or unreadable file, also yields 0.
        return rotate;
    }
}
