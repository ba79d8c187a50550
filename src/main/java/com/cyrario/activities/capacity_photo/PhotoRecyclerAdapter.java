/*
 * Loads the photo list for one capacity once, when the adapter is made. On each bind it sets the
 * time text and decodes the file at reduced size, rotated as stored. No bitmaps are cached, so
 * scrolling back decodes again.
 */
package com.cyrario.activities.capacity_photo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrario.R;

/**
 *	Photos of one capacity (newest first): each photo turned by its rotation, and its time
 */
public final class PhotoRecyclerAdapter
	extends RecyclerView.Adapter<PhotoRecyclerAdapter.PhotoViewHolder>
{
	/**
	 * The sample loop halves the image until its longer side would fall under this value, so a
	 * decoded longer side is about 512 up to just under 1024.
	 */
	private static final int PREVIEW_SIZE = 512;	// longest side of a decoded preview, px

	private final LayoutInflater mLayoutInflater;
	private final PhotoItemList mItems;

	public PhotoRecyclerAdapter(Context context, SQLiteDatabase db, long capacity_rec_id)
	{
		mLayoutInflater = LayoutInflater.from(context);
		mItems = new PhotoItemList(context, db, capacity_rec_id);
	}

	static final class PhotoViewHolder extends RecyclerView.ViewHolder
	{
		final ImageView ivPhoto;
		final TextView tvPhotoTime;

		PhotoViewHolder(View itemView)
		{
			super(itemView);
			ivPhoto = (ImageView)itemView.findViewById(R.id.ivPhoto);
			tvPhotoTime = (TextView)itemView.findViewById(R.id.tvPhotoTime);
		}
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new PhotoViewHolder(mLayoutInflater.inflate(R.layout.capacity_photo_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(PhotoViewHolder holder, int position)
	{
		PhotoItem item = mItems.getItem(position);
		holder.tvPhotoTime.setText(item.getPhotoTime());
		holder.ivPhoto.setImageBitmap(decode(item.getPathName(), item.getRotate()));
	}

	@Override
	public int getItemCount()
	{
		return mItems.count();
	}

	/**
	 * 	Reduced bitmap of the file turned by rotate degrees, null when the file can't be decoded
	 */
	private static Bitmap decode(String pathName, int rotate)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= PREVIEW_SIZE) sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(pathName, opts);
		// A null bitmap is returned as is, and an unrotated one is returned without the extra
		// copy.
		if (bmp == null || rotate == 0) return bmp;
		Matrix m = new Matrix();
		m.postRotate(rotate);
		// The rotated copy uses filtering; the decoded bitmap is left to the garbage collector.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
	}
}
