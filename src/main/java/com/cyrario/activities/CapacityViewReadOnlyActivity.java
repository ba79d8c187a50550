/*
 * Shows a read-only list of the delivery rows of one capacity record, titled with its full
 * address. onCreate reads a long extra and, if it is missing, shows a toast and finishes before
 * anything else starts. Otherwise it starts a background title lookup and restarts loader 0. The
 * loader callbacks build a SimpleCursorAdapter on the first result and swap cursors on later ones,
 * while DeliveryGazetCursorLoader runs the raw SQL query for the record id.
 */
package com.cyrario.activities;

import android.app.ActionBar;
import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.groundspam.common.database.SimpleCursorLoader;
import com.cyrario.R;
import com.cyrario.database.DB;
import com.cyrario.database.DB_Capacity;

public final class CapacityViewReadOnlyActivity extends ListActivity {
	/**
	 * Extra key; the value must be a long.
	 */
	public static final String KEY_LONG_LOCAL_CAPACITY_REC_ID = CapacityViewReadOnlyActivity.class.getName()+".TEZxBQ2t";
	
	/**
	 * Stays null when the extra is missing; onCreate then returns right after finish(), so the
	 * title task and loader are not started.
	 */
	private Long fcl_capacity_rec_id = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//
		// Configure the activity
		//
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		
		//
		// Load intent's parameters
		//
		Bundle extras = getIntent().getExtras();
		
		if (extras!=null) {
			if (extras.containsKey(KEY_LONG_LOCAL_CAPACITY_REC_ID))
				fcl_capacity_rec_id = extras.getLong(KEY_LONG_LOCAL_CAPACITY_REC_ID);
			else {
				Toast.makeText(this, "К активности не были добавлены данные", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		else {
			Toast.makeText(this, "К активности не были добавлены данные", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		// Обновим заголовок
		updateActivityTitle();
		
		// restartLoader discards any existing loader with id 0 and creates a new one for the
		// current id.
		getLoaderManager().restartLoader(0, null, loaderCallbacks);
	}
	
	private void updateActivityTitle() {
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				SQLiteDatabase sqdb = DB.get( CapacityViewReadOnlyActivity.this );
				return DB_Capacity.get_full_text_address( sqdb, fcl_capacity_rec_id );
			}
			
			protected void onPostExecute(String result) {
				setTitle( result );
			}
		}.execute(null,null,null);
	}
	
	
	/**
	 * Up only closes this screen, as nothing here can be edited.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId,MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				return true;
		}
		
		return super.onMenuItemSelected(featureId,item);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs on every start, including returns to this screen, not only on creation.
		A_AskUserEnableLocation.checkAndRunEnableGeoService(this);
	}

	// Loads the delivery rows of the capacity record into the list
	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
		
		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Drops the adapter so the list no longer uses the cursor being released.
			setListAdapter(null);
		}
		
		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// The adapter is created once; later results only swap the cursor, and the loader
			// manages the cursors it delivers.
			SimpleCursorAdapter dataAdapter = (SimpleCursorAdapter) getListAdapter();
			
			if (dataAdapter==null) {
				// For the cursor adapter, specify which columns go into which views
				String[] fromColumns = {
						"gazet_name",
						"NWd75W",
						"qhSBWX",
						"w8qTyX",
						"HFLwMd"
				};
				// Parallel to fromColumns: the i-th column is shown in the i-th view.
				int[] toViews = {
						R.id.tvGazetName,
						R.id.tvPoYashikamValue,
						R.id.tvPoKvartiramValue,
						R.id.tvPoKonserzValue,
						R.id.tvPoChasnomuValue
				};
				
				// Create an adapter to display each row of data
				dataAdapter = new SimpleCursorAdapter(
						CapacityViewReadOnlyActivity.this,
						R.layout.cap_view_read_only_gzdeliver_row_layout,
						data,
						fromColumns,
						toViews,
						0);
				
				setListAdapter(dataAdapter);
			}
			else 
			{
				dataAdapter.swapCursor(data);
			}
		}
		
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Unboxes fcl_capacity_rec_id, which is non-null here because onCreate returns early
			// without it.
			return new DeliveryGazetCursorLoader(CapacityViewReadOnlyActivity.this, fcl_capacity_rec_id);
		}
	};
	
	private static class DeliveryGazetCursorLoader extends SimpleCursorLoader {
		private long local_capacity_rec_id;
		
		public DeliveryGazetCursorLoader(Context context, long aml_capacity_rec_id) {
			// The database from DB.get is handed to SimpleCursorLoader and read back through
			// getDB() in loadInBackground.
			super(context, DB.get(context));
			
			local_capacity_rec_id = aml_capacity_rec_id;
		}
		
		@Override
		public Cursor loadInBackground() {
			SQLiteDatabase sqdb = getDB();
			
			// Selects every PtHqsg column of rows whose JpGgky equals the record id, plus three
			// subquery columns: gazet_name and is_main come from the QU6XE8 row whose _id equals
			// the row's B7vVrV, and cons_halls comes from vRpTMc for the record id; rows are
			// ordered by is_main descending.
			String sql = " "
					+"SELECT "
					+ "PtHqsg.*,"
					+" ( SELECT NNCJ8d"
							+ " FROM QU6XE8"
							+ " WHERE _id=B7vVrV"
							+ " LIMIT 1"
					+" ) as gazet_name, "
					+" ( "
					+" SELECT dJczBp"
							+ " FROM vRpTMc"
							+ " WHERE _id="+String.valueOf(local_capacity_rec_id)
					+" ) as cons_halls, "
					+" ( "
					+" SELECT EuYmLM"
							+ " FROM QU6XE8"
							+ " WHERE _id=B7vVrV"
							+ " LIMIT 1"
					+" ) as is_main "
					
					+" FROM PtHqsg"
					+" WHERE JpGgky="+String.valueOf(local_capacity_rec_id)
					+" ORDER BY is_main DESC "
					;
			
			return sqdb.rawQuery(sql, null);
		}
		
	}
	
}
