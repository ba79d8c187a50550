package com.cyrario.activities.capacity_photo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cyrario.R;
import com.cyrario.activities.A_AskUserEnableLocation;
import com.cyrario.database.DB;
import com.cyrario.database.DB_Capacity;
import com.cyrario.database.DB_CpPhoto;

import java.io.File;
import java.util.UUID;

import support.synapse.EndPointDelayedWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;
import support.synapse.Synapse;

/**
 *	Activity to make photos of the checking capacity, and display list of taken photos
 */
public final class MakeCapacityPhotoActivity
	extends			Activity
	implements		View.OnClickListener,
					InfoReceiver
{
	/*
	 * 	region photo activity part
	 */

	public final static String kl_local_capacity_rec_id = MakeCapacityPhotoActivity.class.getName() + ".rB46zzwT";
	/**
	 * Must match the case in onActivityResult. The camera result is only recorded under this code.
	 */
	private final static int RQCD_PHOTO_CMRA = 1123;

	private PhotoRecyclerAdapter mAdapter = null;
	private RecyclerView mPhotoList = null;			// RV for displaying items
	
	private long local_capacity_rec_id = 0;
	/**
	 * Kept across recreation through onSaveInstanceState and onRestoreInstanceState, so
	 * onActivityResult can still record the file that onClick named.
	 */
	private String photoName = null;			// photo name
												// Notion what initialized from preferences, but not from extras.
												// It have sence, because we need use equivalent photo name on lifecycle re-initializations
	private final long BLOCK_ID = Synapse.CREATE_BLOCK_ID();
	
	/*
	 * 	Reloading photo information if previously something changed in photo table
	 */
	private final EndPointDelayedWeakSynapse mOnNeedReloadPhoto =
			new EndPointDelayedWeakSynapse(this, 1000L /* 1000 ms */);
	/**
	 * Each delivery builds a new adapter from the database. swapAdapter with true recycles the old
	 * item views rather than reusing them.
	 */
	@Override
	public void onInfo(Info... infos)
	{
		// Check if info came from the photo table change
		if (infos[0].isFrom(mOnNeedReloadPhoto.SENDER_ID))
		{
			SQLiteDatabase db = DB.get(this);
			
			mAdapter = new PhotoRecyclerAdapter(this, db, local_capacity_rec_id);
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
			mPhotoList.setLayoutManager(layoutManager);
			mPhotoList.swapAdapter(mAdapter, true);
		}
	}

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Activate back home

		ActionBar actionBar = getActionBar();
		if (actionBar!=null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Get local capacity rec id
		
		Bundle extras = getIntent().getExtras();
		// Thrown as Error, not Exception. Callers must always start this activity with
		// kl_local_capacity_rec_id in the extras.
		if (extras == null) throw new Error("Activity have no extras");
		
		if (!extras.containsKey(kl_local_capacity_rec_id)) throw new Error("Activity have no local capacity rec id");
		local_capacity_rec_id = extras.getLong(kl_local_capacity_rec_id);
		
		// Prepare adapter
		
		SQLiteDatabase db = DB.get(this);
		mAdapter = new PhotoRecyclerAdapter(this, db, local_capacity_rec_id);
		
		// Set layout
		
		setContentView(R.layout.make_capacity_photo_fragment_layout);
		
		// Set make photo button click handler
		
		Button btn = (Button)findViewById(R.id.btnMakePhoto);
		btn.setOnClickListener(this);
		
		// Prepare photo list
		
		mPhotoList = findViewById(R.id.rvPhotoList);
		
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
		mPhotoList.setLayoutManager(layoutManager);
		mPhotoList.setAdapter(mAdapter);
		
		// Request photo title and comment

		requestCapacityAddressForHeader();
		requestCapacityPhotoComment();
		
		// connect to database tables
		
		DB_CpPhoto.nodeOnTableChange().routeTo(mOnNeedReloadPhoto);
		
		// Mute reload until onStart unmutes it
		
		mOnNeedReloadPhoto.mute(BLOCK_ID);
		// Lifecycle pairing: onStart blocks and unmutes, onResume releases, onPause blocks, and
		// onStop blocks and mutes again.
		mOnNeedReloadPhoto.release(BLOCK_ID);
	}
	
	/**
	 *
	 *	Photo making result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are passed to super unchanged.
		switch (requestCode)
		{
		case RQCD_PHOTO_CMRA:
			// Make record in database
			
			if (resultCode == Activity.RESULT_OK)
			{
				// If photoName is null, for example after recreation without saved state, write
				// inserts no row.
				NewPhotoData pr = new NewPhotoData();
				pr.set_loc_capacity_rec_id(local_capacity_rec_id);
				pr.set_photo_name(photoName);
				
				SQLiteDatabase db = DB.get(this);
				pr.write(db);
				
				// Если фотографии сделаны для этого варианта использования MakeCapacityPhotoActivity - то
				// отметим что фотографии сделаны.
				
				DB_Capacity.ms_MarkAsPhotoDone(db, local_capacity_rec_id);
			}
			
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	/**
	 *
	 *	Start request for get capacity address for header displaying
	 * 
	 */
	private void requestCapacityAddressForHeader()
	{
		// The database read runs off the UI thread. setTitle runs in onPostExecute, on the UI
		// thread.
		new AsyncTask<Void, Void, Void>()
		{
			private String headAddress = null;
			
			@Override
			protected Void doInBackground(Void... params)
			{
				SQLiteDatabase sqdb = DB.get(getApplicationContext());

				headAddress = DB_Capacity.get_full_text_address(sqdb, local_capacity_rec_id);
				
				return null;
			}
			
			protected void onPostExecute(Void result)
			{
				// A null address leaves the default title in place.
				if (headAddress != null) setTitle(headAddress);
			}
			
		}.execute(null, null, null);
	}
	
	/**
	 *
	 *	Start request for get capacity photo checking comment
	 * 
	 */
	private void requestCapacityPhotoComment ()
	{
		new AsyncTask<Void, Void, Void>()
		{
			private String photo_coment = null;
			
			@Override
			protected Void doInBackground(Void... params)
			{
				SQLiteDatabase sqdb = DB.get(getApplicationContext());

				photo_coment = DB_Capacity.ms_GetPhotoComment(sqdb, local_capacity_rec_id);
				
				String mn_task = DB_Capacity.ms_GetMnTask(sqdb, local_capacity_rec_id);
				
				// Добавить задачу в коммент если мн задача упоминает фото
				
				if (mn_task!=null && mn_task.toLowerCase().contains("фото"))
				{
					photo_coment = photo_coment + "\n" + mn_task;
				}
				
				return null;
			}
			
			protected void onPostExecute(Void result)
			{
				TextView tv = (TextView)(findViewById(R.id.tvPhotoComment));
				// The view lookup happens after the task finishes, so a null view is skipped.
				if (tv!=null) tv.setText(photo_coment);
			}
			
		}.execute(null, null, null);
	}
	
	/*
	 * 	Back button
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// Close activity when home is pressed
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 *	Saves photo name
	 */
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
	    // Removing the key keeps a stale name from being restored.
	    if (photoName == null)
	    	outState.remove("photo_name");
	    else
	    	outState.putString("photo_name", photoName);
	}
	
	/**
	 *	Restore activity base state.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
	    super.onRestoreInstanceState(savedInstanceState);

	    // Restore UI state from the savedInstanceState.
	    // This bundle has also been passed to onCreate.
	    
		if (savedInstanceState.containsKey("photo_name"))
			photoName = savedInstanceState.getString("photo_name");	    
	}

	@Override
	protected void onStart ()
	{
		super.onStart();
		
		A_AskUserEnableLocation.checkAndRunEnableGeoService(this);	

		/*
		 * 	Установлена блокировка. Теперь если разблокировать - будет первый запуск
		 */
		
		mOnNeedReloadPhoto.block(BLOCK_ID);
		mOnNeedReloadPhoto.unmute(BLOCK_ID);
	}
	
	@Override
	public void onClick(View v)
	{
		// Указать как снимать фотографии
		
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// Надо создать файл на который будет производиться сохранение фотки.
		// Поэтому нужен диалект получить url файла.

		// Получить имя файла.
		
		photoName = UUID.randomUUID().toString()+".jpg";
		
		// Same directory + "/" + name form that PhotoItemList uses to find the file.
		File imageFile = new File(DB_CpPhoto.getDirectory() + "/" + photoName);
		
		Uri imageUri;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			imageUri = FileProvider.getUriForFile(this, "com.cyrario.provider", imageFile);
		}
		else
		{
			imageUri = Uri.fromFile(imageFile);
		}
		
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		
		startActivityForResult(cameraIntent, RQCD_PHOTO_CMRA);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		mOnNeedReloadPhoto.release(BLOCK_ID);
	}
	
	@Override
	protected void onPause ()
	{
		// Blocked before super.onPause so no reload lands while paused.
		mOnNeedReloadPhoto.block(BLOCK_ID);
		super.onPause();
	}
	
	@Override
	protected void onStop ()
	{
		mOnNeedReloadPhoto.block(BLOCK_ID);
		mOnNeedReloadPhoto.mute(BLOCK_ID);
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy ()
	{
		// Disconnect from database tables
		
		DB_CpPhoto.nodeOnTableChange().disconnect(mOnNeedReloadPhoto);
		
		super.onDestroy();
	}
}
