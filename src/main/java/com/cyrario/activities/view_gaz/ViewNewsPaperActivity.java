/*
 * Shows a list of the issued and withdrawn entries for one record, whose id is read from the
 * intent extra PPLGAZ_REC_ID_KEY. GazetCycleListLoader runs the query, and ViewGazetsAdapter shows
 * the resulting cursor through onLoadFinished and onLoaderReset. On start, the activity routes
 * DB_GAZCOUNT table-change notifications into refrestListSynapse. When a notification arrives,
 * onInfo restarts the loader so the list shows the new rows. The synapse's block is set with
 * BLOCK_ID in onStart and onPause, and released in onResume and onStop. onStop also disconnects
 * the route that onStart connected.
 */
package com.cyrario.activities.view_gaz;

import android.app.ActionBar;
import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import com.cyrario.database.DB;
import com.cyrario.database.DB_GAZCOUNT;

import support.synapse.EndPointDelayedWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;
import support.synapse.Synapse;

public final class ViewNewsPaperActivity extends ListActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, InfoReceiver {

    /**
     * The single loader id; onCreateLoader and both callbacks throw Error for any other id.
     */
    private static final int PEOPLE_GAZETS_CURSOR_LOADER_ID = 301;

    private static final String PPLGAZ_REC_ID_KEY =
            "com.groundspam.app.driver.activities.withdraw_gaz.PPLGAZ_REC_ID";

    private long f_pplgaz_rec_id = -1;


    private ViewGazetsAdapter mAdapter = null;


    @Override
    public void onInfo(final Info... data) {
        // Only the first Info is checked, and the loader is restarted only when it came from this
        // activity's synapse.
        if (data[0].isFrom(refrestListSynapse.SENDER_ID)==true){
            getLoaderManager().restartLoader(PEOPLE_GAZETS_CURSOR_LOADER_ID, null, this);
        }
    }//onInfo

    private final EndPointDelayedWeakSynapse refrestListSynapse = new EndPointDelayedWeakSynapse(this);

    /**
     * This id pairs each block, release, mute and unmute call on the synapse with this activity
     * instance.
     */
    private final long BLOCK_ID = Synapse.CREATE_BLOCK_ID();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }// if (actionBar!=null)
        final Intent intent = getIntent();
        // Only the presence of the extra is checked; a stored value of -1 is passed on to the
        // loader unchanged.
        if (intent.hasExtra(PPLGAZ_REC_ID_KEY) == false) {
            throw new AssertionError("key PPLGAZ_REC_ID not exist");
        }// if (intent.hasExtra(PPLGAZ_REC_ID_KEY) == false)
        this.f_pplgaz_rec_id = intent.getLongExtra(PPLGAZ_REC_ID_KEY, -1);
        mAdapter = new ViewGazetsAdapter(getLayoutInflater());
        setListAdapter(mAdapter);
    }//onCreate

    @Override
    protected void onStart() {
        super.onStart();
        // The block is set before notifications are routed, and it stays in place until onResume
        // releases it.
        refrestListSynapse.block(BLOCK_ID);
        refrestListSynapse.unmute(BLOCK_ID);
        // запускаем Loader
        getLoaderManager().restartLoader(PEOPLE_GAZETS_CURSOR_LOADER_ID, null, this);
        // при изменении таблицы подключаем Synapse к оповещению
        DB_GAZCOUNT.nodeOnTableChange().routeTo(refrestListSynapse);
    }//onStart

    @Override
    protected void onResume() {
        super.onResume();
        //снимаем блок
        refrestListSynapse.release(BLOCK_ID);
    }//onResume

    @Override
    protected void onPause() {
        //устанавливаем блокировку
        refrestListSynapse.block(BLOCK_ID);
        super.onPause();
    }//onPause

    @Override
    protected void onStop() {
        // перестаем слушать
        DB_GAZCOUNT.nodeOnTableChange().disconnect(refrestListSynapse);
        // Mute and release come after disconnect, leaving the synapse unblocked and muted until
        // the next onStart unmutes it.
        refrestListSynapse.mute(BLOCK_ID);
        refrestListSynapse.release(BLOCK_ID);
        super.onStop();
    }//onStop

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:// кнопка [ < APP ]
                finish();
                break;
        }//switch
        // After finish(), the item is still passed on to the superclass handler.
        return super.onOptionsItemSelected(item);
    }//onOptionsItemSelected

    @Override
    public void onBackPressed() {
        finish();
    }//onBackPressed

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case PEOPLE_GAZETS_CURSOR_LOADER_ID: {
                // The loader is built with the id read in onCreate, so every restart queries the
                // same record.
                return new GazetCycleListLoader(this, DB.get(this), f_pplgaz_rec_id);
            }//case PEOPLE_GAZETS_CURSOR_LOADER_ID
            default: {
                throw new Error("Invalid loader id: " + String.valueOf(id));
            }
        }//switch
    }//onCreateLoader

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case PEOPLE_GAZETS_CURSOR_LOADER_ID: {
                // The cursor returned by swapCursor is not used here.
                mAdapter.swapCursor(data);
            }//case PEOPLE_GAZETS_CURSOR_LOADER_ID
            break;
            default: {
                throw new Error("Invalid loader id: " + String.valueOf(loader.getId()));
            }
        }//switch
    }//onLoadFinished

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case PEOPLE_GAZETS_CURSOR_LOADER_ID: {
                // Passing null empties the list, because getCount then returns 0.
                mAdapter.swapCursor(null);
            }//case PEOPLE_GAZETS_CURSOR_LOADER_ID
            break;
            default: {
                throw new Error("Invalid loader id: " + String.valueOf(loader.getId()));
            }
        }//switch
    }//onLoaderReset
}
