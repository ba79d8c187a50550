package com.cyrario.activities.sector_read_only;

import android.app.ActionBar;
import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.cyrario.R;
import com.cyrario.activities.A_AskUserEnableLocation;
import com.cyrario.activities.CapacityViewReadOnlyActivity;
import com.cyrario.database.DB;
import com.cyrario.database.DB_Sector;

/**
 * Read-only list of a sector's capacity rows. The launch extras must hold
 * KEY_LONG_LOCAL_SECTOR_REC_ID.
 */
public final class SectorViewReadOnlyActivity extends ListActivity
{
    public static final String KEY_LONG_LOCAL_SECTOR_REC_ID = SectorViewReadOnlyActivity.class.getName() + '.' + "WW9uD2zE";



    private long mSectorRecId = -1; // id записи сектора
    /**
     * mSectorRecId is read when the loader is created, so onCreate must set it before
     * restartLoader.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>()
    {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            return new CapacityListCursorLoader( SectorViewReadOnlyActivity.this, mSectorRecId );
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data)
        {
            SimpleCursorAdapter dataAdapter = (SimpleCursorAdapter) getListAdapter();
            if (dataAdapter == null) {
                // создадим новый адаптер
                String[] from = {
                            "street_name"
                        ,   "nAzuKw"
                        ,   "rHLe6p"
                        ,   "photos_count"
                        ,   "button_hall_codes"
                        ,   "query_state"
                        ,   "bwDH6e"
                };
                // to is paired with from by position: street_name with tvStreet, query_state with
                // the row layout, and bwDH6e with managerComent. Reordering either array breaks
                // the pairing.
                int[] to = {
                        R.id.tvStreet
                        , R.id.tvHalls
                        , R.id.tvApartaments
                        , R.id.tvPhoto
                        , R.id.btnHallCodes // ImageButton

                        , R.id.llActiveSectorCapacityRow
                        , R.id.managerComent

                };

                dataAdapter = new SimpleCursorAdapter(SectorViewReadOnlyActivity.this, R.layout.sec_view_read_only_capacity_layout, data, from, to, 0);

                dataAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

                    @Override
                    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

                        // No value is bound to the hall-codes button. Returning true keeps the
                        // default binding from handling this column.
                        if (columnIndex == cursor.getColumnIndex("button_hall_codes")) {
                            return true;
                        }
                        // The row background reflects query_state: green for 1, gray for 0 or
                        // NULL.
                        if (columnIndex == cursor.getColumnIndex("query_state")) {
                            LinearLayout ll = ((LinearLayout) view);
                            if (!cursor.isNull(columnIndex)) {
                                if (cursor.getLong(columnIndex) == 1) {
                                    ll.setBackgroundResource(R.drawable.button_5_green_selector);
                                } else {
                                    ll.setBackgroundResource(R.drawable.button_5_gray_selector);
                                }
                            } else {
                                ll.setBackgroundResource(R.drawable.button_5_gray_selector);
                            }

                            return true;
                        }

                        return false;
                    }
                });

                setListAdapter(dataAdapter);

            } else {
                // Later loads keep the existing adapter and its binder and only replace the
                // cursor.
                dataAdapter.swapCursor(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            // On reset the adapter is dropped, so the next onLoadFinished builds a fresh one.
            setListAdapter(null);
        }
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // не показываем клавиатуру сразу
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ActionBar ab = getActionBar();
        if(null!=ab){
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // ---> проверим параметры запуска
        {
            Bundle extras = getIntent().getExtras();
            // Missing extras or a missing key are treated as a programming error and crash the
            // activity.
            if( extras == null  )
                throw new AssertionError("Не заданы необходимые ключи для запуска");
            if( ! extras.containsKey(KEY_LONG_LOCAL_SECTOR_REC_ID) )
                throw new AssertionError("Не заданы необходимые ключи для запуска");

            /// сохраним параметr
            mSectorRecId = extras.getLong(KEY_LONG_LOCAL_SECTOR_REC_ID);
        }

        // restartLoader discards any earlier loader with id 0, so the query runs with the
        // mSectorRecId just read.
        getLoaderManager().restartLoader(0, null, loaderCallbacks);

        updateTitle();
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate). You can use this method for any items for
     * which you would like to do processing without those other facilities.
     * <p/>
     * <p>Derived classes should call through to the base class for it to
     * perform the default menu handling.</p>
     *
     * @param featureId The panel that the menu is in.
     * @param item      The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        switch (item.getItemId()){
            // Up in the action bar just closes this activity.
            case android.R.id.home: {
                finish();
                return true;
            }
            default:return super.onMenuItemSelected(featureId, item);
        }

    }
    /**
     *  обновит заголовок
     */
    private void updateTitle()
    {
        // The sector number is read on a background thread and applied to the title in
        // onPostExecute on the main thread.
        new AsyncTask<Void,Void,Void>(){

            private String title = "Сектор №";

            @Override
            protected Void doInBackground(Void... voids)
            {
                SQLiteDatabase sqdb = DB.get( SectorViewReadOnlyActivity.this );
                title = "Сектор №" + DB_Sector.msl_getSectorNUM(sqdb, mSectorRecId);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                setTitle(title);
            }
        }.execute(null, null, null);

    }
    /**
     * This method will be called when an item in the list is selected.
     * Subclasses should override. Subclasses can call
     * getListView().getItemAtPosition(position) if they need to access the
     * data associated with the selected item.
     *
     * @param l        The ListView where the click happened
     * @param v        The view that was clicked within the ListView
     * @param position The position of the view in the list
     * @param id       The row id of the item that was clicked
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, final long id)
    {

        Intent intent = new Intent( this, CapacityViewReadOnlyActivity.class);

        Bundle extras = new Bundle();
        // The clicked row id is tc._id from the loader query, passed on as the capacity record id.
        extras.putLong( CapacityViewReadOnlyActivity.KEY_LONG_LOCAL_CAPACITY_REC_ID, id );

        intent.putExtras(extras);
        startActivity(intent);

    }
    @Override
    protected void onStart()
    {
        super.onStart();

        // Runs on every onStart, so the location prompt can come back each time the activity
        // becomes visible.
        A_AskUserEnableLocation.checkAndRunEnableGeoService( this );
    }

}
