/*
 * Shows delivery statistics for one sector as a list: a totals row first, then one row per gazeta
 * entry. onCreate reads the sector record id from the launch intent and finishes with a toast if
 * it is missing. Otherwise it starts an AsyncTask that sets the title and restarts a loader that
 * queries both statistics off the main thread. The loader packs the results into a StatisticData,
 * and onLoadFinished hands it to the adapter. The adapter inflates one layout for position 0 and
 * another for the other rows, filling them through TotalViewPack and GazetaViewPack.
 */
package com.cyrario.activities;

import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrario.R;
import com.cyrario.database.DB;
import com.cyrario.database.DB_Sector;
import com.cyrario.database.DQ_SectorGazetaStatistic;
import com.cyrario.database.DQ_SectorStatistic;

public final class SectorGazetsStatisticActivity extends ListActivity implements LoaderManager.LoaderCallbacks<StatisticData> {
	/**
	 * Extras key for the sector record id, read as a long; it is built from this class's name plus
	 * a fixed suffix, which scopes it to this activity.
	 */
	public static final String KEY_L_LOCAL_SECTOR_REC_ID = 
			SectorGazetsStatisticActivity.class.getName() + ".NTxNgb7G";

	// Start Params
	private Long local_sector_rec_id = null;
	
	/**
	 * Set once in onCreate and used by the adapter's getView for every row; the adapter is a
	 * non-static inner class and reads it through the activity instance.
	 */
	private LayoutInflater layoutInflater = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 	{
		super.onCreate(savedInstanceState);
		
		layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
		// Keeps the soft keyboard hidden whenever the window gains focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    // The up arrow this enables is handled in onOptionsItemSelected, where android.R.id.home
	    // finishes the activity.
	    this.getActionBar().setDisplayHomeAsUpEnabled(true);
	    
	    // Init Vars
	    Intent intent = getIntent(); 
	    Bundle extras = intent.getExtras();       	    
	    // A missing bundle and a bundle without the key end the same way: a long toast, finish()
	    // and an early return, so neither the title task nor the loader starts without an id.
	    if (extras != null) {
	        if (extras.containsKey(KEY_L_LOCAL_SECTOR_REC_ID)) {
	            // From here on the boxed field is non-null, which onCreateLoader depends on
	            // because the loader constructor takes a primitive long and unboxes it.
	            local_sector_rec_id = extras.getLong(KEY_L_LOCAL_SECTOR_REC_ID);
	        } else {
	        	Toast.makeText(this, "Не переданы данные", Toast.LENGTH_LONG).show();
				this.finish();
				return;
	        }
	    } else {
	    	Toast.makeText(this, "Не переданы данные", Toast.LENGTH_LONG).show();
			this.finish();
			return;
	    }
	    
	    // The title and the statistics are fetched independently, so the title is applied whenever
	    // its task finishes, in either order relative to the loader.
	    updateTitleBar();
	    
	    restartSectorStatistic();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            this.finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Looks up the sector number off the main thread. doInBackground appends the value from
	 * DB_Sector.msl_getSectorNUM to the prefix held in title, and onPostExecute applies it on the
	 * UI thread. The task reads local_sector_rec_id from the activity, so it must run only after
	 * onCreate has set that field.
	 */
	private void updateTitleBar() {
		(new AsyncTask<Void, Void, Void>() {
			private String title = "Стат по №";
			
			@Override
			protected Void doInBackground(Void... params) {
				SQLiteDatabase sqdb = DB.get(SectorGazetsStatisticActivity.this);

		    	// Получаем данные из БД
				title += DB_Sector.msl_getSectorNUM(sqdb, local_sector_rec_id);
				
		    	return null;
			}
			
			protected void onPostExecute(Void result) {
				setTitle(title);
			}
		}).execute(null, null, null);
	}
	
	/**
	 * restartLoader discards any existing loader with id 0 and calls onCreateLoader for a fresh
	 * StatisticDataLoader; the null args bundle is not used there.
	 */
	private void restartSectorStatistic() {
		this.getLoaderManager().restartLoader(0, null, this);
	}
	
	@Override
	public Loader<StatisticData> onCreateLoader(int id, Bundle args) {		
		// The id argument is not checked, because loader 0 is the only one started in this class.
		return new StatisticDataLoader(this, local_sector_rec_id);
	}

	@Override
	public void onLoadFinished(Loader<StatisticData> loader, StatisticData data) {
		// The first delivery creates and installs the adapter. Later deliveries replace its data,
		// and setData calls notifyDataSetChanged so the list redraws.
		GazetStatisticAdapter dataAdapter = (GazetStatisticAdapter)this.getListAdapter();
		if (dataAdapter == null) {
			dataAdapter = new GazetStatisticAdapter(data);
			this.setListAdapter(dataAdapter);
		} else {
			dataAdapter.setData(data);
		}
		
	}

	@Override
	public void onLoaderReset(Loader<StatisticData> loader) {
		GazetStatisticAdapter dataAdapter = (GazetStatisticAdapter)this.getListAdapter();
		// On reset the adapter stays installed but drops its StatisticData reference, so getCount
		// then reports just the single totals row.
		if (dataAdapter != null) {
			dataAdapter.setData(null);
		}
		
	}


	/**
	 * Looks up the text views of one per-gazeta row and fills them from a
	 * DQ_SectorGazetaStatistic. Each view and each value is null-checked, so a layout without one
	 * of these ids, or a null count, leaves that view's layout text in place instead of throwing.
	 */
	private static final class GazetaViewPack {
		public TextView tvGazetName = null;
		public TextView tvTotalGazet = null;
		public TextView tvTotalPoIashikam = null;
		public TextView tvTotalPoKvartiram = null;
		public TextView tvTotalPoKonserz = null;
		public TextView tvTotalPoChasnomu = null;
		
		public GazetaViewPack(View view) {
			tvGazetName = (TextView)view.findViewById(R.id.tvGazetaName);
			
			tvTotalGazet = (TextView)view.findViewById(R.id.fv_SecStatTotalGazet);
			tvTotalPoIashikam = (TextView)view.findViewById(R.id.fv_SecStatPoIashikam);
			tvTotalPoKvartiram = (TextView)view.findViewById(R.id.fv_SecStatPoKvartiram);
			tvTotalPoKonserz = (TextView)view.findViewById(R.id.fv_SecStatPoKonserz);
			tvTotalPoChasnomu = (TextView)view.findViewById(R.id.fv_SecStatPoChasniy);
		}
		
		public void showThis(DQ_SectorGazetaStatistic sgs) {
			if (tvGazetName != null) {
				String fcl_gazetaName = sgs.fcl_gazetaName;
				if (fcl_gazetaName != null) tvGazetName.setText(fcl_gazetaName);
			}
			
			if (tvTotalGazet != null) {
				Long fcl_total_gazet = sgs.fcl_total_gazet;
				// Counts are Long objects rendered with String.valueOf, e.g. 12L becomes "12". A
				// null value leaves the view untouched, and getView inflates every row fresh, so
				// no text from an earlier row can remain.
				if (fcl_total_gazet != null) tvTotalGazet.setText(String.valueOf(fcl_total_gazet));
			}
			
			if (tvTotalPoIashikam != null) {
				Long fcl_po_yashikam = sgs.fcl_po_yashikam;
				if (fcl_po_yashikam != null) tvTotalPoIashikam.setText(String.valueOf(fcl_po_yashikam));
			}

			if (tvTotalPoKvartiram != null) {
				Long fcl_po_kvartiram = sgs.fcl_po_kvartiram;
				if (fcl_po_kvartiram != null) tvTotalPoKvartiram.setText(String.valueOf(fcl_po_kvartiram));
			}
			
			if (tvTotalPoKonserz != null) {
				Long fcl_po_konserz = sgs.fcl_po_konserz;
				if (fcl_po_konserz != null) tvTotalPoKonserz.setText(String.valueOf(fcl_po_konserz));
			}
			
			if (tvTotalPoChasnomu != null) {
				Long fcl_po_chasnomu = sgs.fcl_po_chasnomu;
				if (fcl_po_chasnomu != null) tvTotalPoChasnomu.setText(String.valueOf(fcl_po_chasnomu));
			}
		}
	}
	
	/**
	 * Maps list positions onto the current StatisticData: position 0 is the sector totals row
	 * (data.ss), and position n > 0 is data.sgs.get(n - 1). It is non-static so that getView can
	 * use the activity's layoutInflater.
	 */
	private final class GazetStatisticAdapter extends BaseAdapter {
		private StatisticData data = null;
		
		public GazetStatisticAdapter(StatisticData data) {
			this.data = data;
		}
		
		public void setData(StatisticData data) {
			this.data = data;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// With 3 entries in sgs this returns 4, and positions 1..3 show sgs indexes 0..2; with
			// no data it still returns 1 for the totals row.
			return ((data != null) ? data.sgs.size() : 0) + 1; // 1 - строка общей статистики
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId expose no items or stable ids; rows are built directly from
			// data inside getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = convertView;
			// A new view is inflated on every call and convertView is never reused. The two
			// branches use different layouts, and the adapter reports no separate view types to
			// the list.
			if (position == 0) {
				result = layoutInflater.inflate(R.layout.sector_statistic_total_layout, parent, false);
				TotalViewPack tvp = new TotalViewPack(result);
				tvp.showThis(data.ss);
			} else {
				result = layoutInflater.inflate(R.layout.sector_statistic_gazeta_layout, parent, false);
				GazetaViewPack gvp = new GazetaViewPack(result);
				gvp.showThis(data.sgs.get(position - 1));			
			}
			
			return result;
		}
		
	}


	/**
	 * Loads both statistics objects for one sector on a worker thread and keeps the last result in
	 * mData. When the loader is started again, the cached result is delivered at once, and a new
	 * query runs only if content changed or nothing is cached.
	 */
	private static final class StatisticDataLoader extends AsyncTaskLoader<StatisticData> {
		// Start Params
		private Long local_sector_rec_id = null;
		
		/**
		 * Last delivered result; onReset and a delivery that arrives after reset both clear it, so
		 * it is not handed out again.
		 */
		private StatisticData mData = null;
		
        public StatisticDataLoader(Context context, long la_sector_rec_id) {
            super(context);
            this.local_sector_rec_id = la_sector_rec_id;
        }

        /**
         * This is where the bulk of our work is done. This function is called in a background
         * thread and should generate a new set of data to be published by the loader.
         */
        @Override
        public StatisticData loadInBackground() {
            StatisticData result = new StatisticData();
            SQLiteDatabase sqdb = DB.get(getContext());
            // The sector totals and the per-gazeta list come from two separate queries on the same
            // database handle; getView dereferences both data.ss and data.sgs when it draws rows.
            result.ss = DQ_SectorStatistic.ms_obitainStaticstic(sqdb, local_sector_rec_id);
            result.sgs = DQ_SectorGazetaStatistic.ms_obitainStatistic(sqdb, local_sector_rec_id);
            
            return result;
        }

        /**
         * Called when there is new data to deliver to the client. The
         * super class will take care of delivering it; the implementation
         * here just adds a little more logic.
         */
        @Override
        public void deliverResult(StatisticData data) {
            if (isReset()) {
                // An async query came in while the loader is stopped.  We
                // don't need the result.
                if (mData != null) {
                	mData = null;
                }
                return;
            }
            mData = data;

            if (isStarted()) {
                // If the Loader is in a started state, have the superclass deliver the
                // results to the client.
                super.deliverResult(data);
            }
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading() {
            if (mData != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(mData);
            }


            if (takeContentChanged() || mData == null) {
                // If the data has changed since the last time it was loaded
                // or is not currently available, start a load.
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override
        public void onCanceled(StatisticData data) {
            super.onCanceled(data);
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override
        protected void onReset() {
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();
            mData = null;
        }
    }
	
	/**
	 * Fills the totals row from a DQ_SectorStatistic with the same null-checked pattern as
	 * GazetaViewPack. Five of its ids are the ones GazetaViewPack also looks up, so each layout
	 * must define them; the sixth view shows ss.fcl_TotalEmkostey.
	 */
	private static final class TotalViewPack {
		public TextView tvTotalGazet = null;
		public TextView tvTotalPoIashikam = null;
		public TextView tvTotalPoKvartiram = null;
		public TextView tvTotalPoKonserz = null;
		public TextView tvTotalPoChasnomu = null;
		public TextView tvTotalEmkostey = null;
		
		public TotalViewPack(View totalView) {
			tvTotalGazet = (TextView)totalView.findViewById(R.id.fv_SecStatTotalGazet);
			tvTotalPoIashikam = (TextView)totalView.findViewById(R.id.fv_SecStatPoIashikam);
			tvTotalPoKvartiram = (TextView)totalView.findViewById(R.id.fv_SecStatPoKvartiram);
			tvTotalPoKonserz = (TextView)totalView.findViewById(R.id.fv_SecStatPoKonserz);
			tvTotalPoChasnomu = (TextView)totalView.findViewById(R.id.fv_SecStatPoChasniy);
			tvTotalEmkostey = (TextView)totalView.findViewById(R.id.fv_SecStatEmkostey);
		}
		
		public void showThis(DQ_SectorStatistic ss) {
			if (tvTotalGazet != null) {
				Long fcl_TotalGazetDeliver = ss.fcl_TotalGazetDeliver;
				if (fcl_TotalGazetDeliver != null) tvTotalGazet.setText(String.valueOf(fcl_TotalGazetDeliver));
			}
			
			if (tvTotalPoIashikam != null) {
				Long fcl_TotalPoYashikam = ss.fcl_TotalPoYashikam;
				if (fcl_TotalPoYashikam != null) tvTotalPoIashikam.setText(String.valueOf(fcl_TotalPoYashikam));
			}

			if (tvTotalPoKvartiram != null) {
				Long fcl_TotalPoKvartiram = ss.fcl_TotalPoKvartiram;
				if (fcl_TotalPoKvartiram != null) tvTotalPoKvartiram.setText(String.valueOf(fcl_TotalPoKvartiram));
			}
			
			if (tvTotalPoKonserz != null) {
				Long fcl_TotalPoKonserz = ss.fcl_TotalPoKonserz;
				if (fcl_TotalPoKonserz != null) tvTotalPoKonserz.setText(String.valueOf(fcl_TotalPoKonserz));
			}
			
			if (tvTotalPoChasnomu != null) {
				Long fcl_TotalPoChasnomu = ss.fcl_TotalPoChasnomu;
				if (fcl_TotalPoChasnomu != null) tvTotalPoChasnomu.setText(String.valueOf(fcl_TotalPoChasnomu));
			}
			
			if (tvTotalEmkostey != null) {
				Long fcl_TotalEmkostey = ss.fcl_TotalEmkostey;
				if (fcl_TotalEmkostey != null) tvTotalEmkostey.setText(String.valueOf(fcl_TotalEmkostey));
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Called on every start, including returns from other screens, after the framework's own
		// onStart has run.
		A_AskUserEnableLocation.checkAndRunEnableGeoService(this);
	}
}
