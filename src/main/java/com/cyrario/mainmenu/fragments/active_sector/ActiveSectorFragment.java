/*
 * Shows the capacity list of one active sector, chosen by a local record id passed in the
 * arguments, and adds search and tasks items to the host menu. Two cursor loaders, ids 101 and
 * 202, fill the first and second part of a CapacitiesListAdapter, and each is filtered by the
 * current search text. Changes to the capacity, photo and delivery tables, plus search input,
 * reach reloadCapacitiesSynapse, whose onInfo restarts both loaders. The lifecycle methods mute,
 * block, release and unmute that synapse with the same BLOCK_ID in a fixed order. onDestroy
 * disconnects the table routes and destroys both loaders.
 */
package com.cyrario.mainmenu.fragments.active_sector;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrario.R;
import com.cyrario.activities.sector_tasks.SectorTasksActivity;
import com.cyrario.database.DB;
import com.cyrario.database.DB_Capacity;
import com.cyrario.database.DB_CpPhoto;
import com.cyrario.database.DB_GzDelivery;
import com.cyrario.database.DB_Sector;

import support.synapse.EndPointDelayedWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;
import support.synapse.Synapse;

public final class ActiveSectorFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, InfoReceiver
{
    /**
     * Argument key for the local sector record id; onCreate throws an Error if the arguments lack
     * it.
     */
    public final static String KEY_LOCAL_SECTOR_REC_ID =
            ActiveSectorFragment.class.getName() +
                            ".PhvMcu7s";
    /**
     * Stays -1 until onCreate reads it from the arguments; onCreateView hands it to the view
     * wrapper and the coins listener, so onCreate must run first.
     */
    private long local_sector_rec_id = -1L;
    /**
     * Server-side sector id, looked up from the local record in onCreate; both loaders query by
     * this id, not by the local one.
     */
    private int server_sector_id = -1;
    private String mSectorNum = "<no num>";
    private RecyclerView mRecyclerView = null;
    private ActiveSectorViewWrapper mRootViewWrapper = null;
    /**
     * Token created once per fragment instance and passed to every mute, unmute, block and release
     * call on the synapse, so those calls pair up with each other.
     */
    private final long BLOCK_ID = Synapse.CREATE_BLOCK_ID();
    /**
     * Built with this fragment as its InfoReceiver, so table-change and search notifications come
     * back through onInfo.
     */
    private final EndPointDelayedWeakSynapse reloadCapacitiesSynapse =
            new EndPointDelayedWeakSynapse(this);
    /**
     * Kept from onCreateOptionsMenu only so that onDestroyOptionsMenu can remove the items later.
     */
    private Menu mMenu = null;
    private SearchView mSearchView = null;
    private CapacitiesListAdapter mDataAdapter = null;

    @Override
    public void onInfo(Info... list)
    {
        // Expects at least one Info; only notifications from the reload synapse trigger work, and
        // both parts are restarted so each queries again with the search text read in
        // onCreateLoader.
        if (list[0].isFrom(reloadCapacitiesSynapse.SENDER_ID)) {
            getLoaderManager().restartLoader(101, null, this);
            getLoaderManager().restartLoader(202, null, this);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View result = inflater.inflate(
                R.layout.active_sector_fragment,
                container,
                false);
        // The cast requires the root of active_sector_fragment to be a LinearLayout.
        mRootViewWrapper = new ActiveSectorViewWrapper(
                (LinearLayout)result,
                local_sector_rec_id,
                server_sector_id,
                mSectorNum);
        mRootViewWrapper.getButtonCoins()
                .setOnClickListener(new CoinsOnClickListener(
                        local_sector_rec_id));
        // The adapter is attached later, in onViewCreated, once this view has been returned.
        mRecyclerView = (RecyclerView)result.findViewById(R.id.list);
        return result;
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView.LayoutManager mLayoutManager =
                new LinearLayoutManager(getActivity().getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // mDataAdapter already exists from onCreate, so the list has its adapter before the
        // loaders started in onStart deliver anything.
        mRecyclerView.setAdapter(mDataAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        mMenu = menu;
        // Removing any items with these ids first keeps the inflate below from adding duplicates
        // when the menu is built again.
        menu.removeItem(R.id.action_search);
        menu.removeItem(R.id.action_show_tasks);
        inflater.inflate(R.menu.menu_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            mSearchView = (SearchView)searchItem.getActionView();
            if (mSearchView != null) {
                searchItem.setShowAsActionFlags(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
                // Submitting requests a reload at once, while each text change calls onInfo with a
                // 1500 ms argument; either way onCreateLoader then reads the query, so both paths
                // filter by the text in the search box.
                mSearchView.setOnQueryTextListener
                        (new SearchView.OnQueryTextListener()
                        {
                            @Override
                            public boolean onQueryTextSubmit(String query)
                            {
                                reloadCapacitiesSynapse.onInfoNow();
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String newText)
                            {
                                // 1.5 секунды
                                reloadCapacitiesSynapse.onInfo(1500L);
                                return false;
                            }
                        });
            }
        }
        // There is no null check here, so the tasks item must be present in the menu after the
        // inflate above.
        MenuItem tasks = menu.findItem(R.id.action_show_tasks);
        tasks.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.action_show_tasks:
                Intent intent = new Intent(getActivity(),
                        SectorTasksActivity.class);
                Bundle extras = new Bundle();
                // The tasks screen receives the local record id, not the server sector id.
                extras.putLong(SectorTasksActivity.KEY_SECTOR_REC_ID, local_sector_rec_id);
                intent.putExtras(extras);
                getActivity().startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Submitting the empty query fires onQueryTextSubmit, so preparing the menu also requests
        // an immediate reload with no filter.
        super.onPrepareOptionsMenu(menu);
        // Очищает строку поиска и сабмитит пустой запрос
        if (mSearchView != null) mSearchView.setQuery("", true);
    }

    /**
     * Requires that onCreateOptionsMenu has run, because mMenu is used without a null check.
     * Removes this fragment's items so they do not stay in the host menu, but only while they are
     * still its own (the search item holds its mSearchView): a fragment put in its place has by
     * then inflated its own items under the same ids.
     */
    @Override
    public void onDestroyOptionsMenu()
    {
        final MenuItem searchItem = mMenu.findItem(R.id.action_search);
        if (searchItem == null || searchItem.getActionView() == mSearchView) {
            mMenu.removeItem(R.id.action_search);
            mMenu.removeItem(R.id.action_show_tasks);
        }
        mMenu = null;
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing record id are thrown as Error rather than handled.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(KEY_LOCAL_SECTOR_REC_ID)) {
                local_sector_rec_id =
                        args.getLong(KEY_LOCAL_SECTOR_REC_ID);
            } else {
                throw new Error(
                        "Фрагменту активного сектора не задан id записи сектора.");
            }
        } else
            throw new Error(
                    "Фрагменту активного сектора не заданы аргументы запуска.");
        // Both lookups run synchronously on the calling thread before any view exists; mSectorNum
        // is later shown in the finish-sector dialogs.
        server_sector_id =
                DB_Sector.msl_getSectorId(getActivity(), local_sector_rec_id);
        final SQLiteDatabase sqdb = DB.get(getActivity());
        mSectorNum =
                DB_Sector.msl_getSectorNUM(sqdb, local_sector_rec_id);
        // Created here rather than in onCreateView, so the same adapter is attached again whenever
        // the view is re-created.
        mDataAdapter = new CapacitiesListAdapter(getActivity());
        setHasOptionsMenu(true);
        // Muted before the three table-change routes are connected; onStart unmutes it with the
        // same BLOCK_ID after starting the loaders.
        reloadCapacitiesSynapse.mute(BLOCK_ID);
        DB_Capacity.nodeOnTableChange().routeTo(reloadCapacitiesSynapse);
        DB_CpPhoto.nodeOnTableChange().routeTo(reloadCapacitiesSynapse);
        DB_GzDelivery.nodeOnTableChange().routeTo(reloadCapacitiesSynapse);
    }

    @Override
    public void onStart()
    {
        // The loaders are restarted, not merely initialised, on every start so they query again;
        // the synapse is then blocked before it is unmuted, and onResume releases it.
        getLoaderManager().restartLoader(101, null, this);
        getLoaderManager().restartLoader(202, null, this);
        reloadCapacitiesSynapse.block(BLOCK_ID);
        reloadCapacitiesSynapse.unmute(BLOCK_ID);
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        reloadCapacitiesSynapse.release(BLOCK_ID);
    }

    @Override
    public void onPause()
    {
        // Blocked on pause and muted on stop, the reverse of the release in onResume and the
        // unmute in onStart.
        reloadCapacitiesSynapse.block(BLOCK_ID);
        super.onPause();
    }

    @Override
    public void onStop()
    {
        reloadCapacitiesSynapse.mute(BLOCK_ID);
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Routes are disconnected in the reverse of the order they were connected in onCreate, and
        // then both loaders are destroyed.
        DB_GzDelivery.nodeOnTableChange()
                .disconnect(reloadCapacitiesSynapse);
        DB_CpPhoto.nodeOnTableChange()
                .disconnect(reloadCapacitiesSynapse);
        DB_Capacity.nodeOnTableChange()
                .disconnect(reloadCapacitiesSynapse);
        getLoaderManager().destroyLoader(101);
        getLoaderManager().destroyLoader(202);
        super.onDestroy();
    }

    // Override методы интерфейса LoaderCallbacks для loader'а,
    // населяющего данными список.
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // The filter is read when the loader is created, so a changed query only takes effect
        // through restartLoader; before the menu exists mSearchView is null and the filter stays
        // empty.
        String filter = "";
        if (mSearchView != null)
            filter = mSearchView.getQuery().toString();
        switch (id) {
            // Example: with the query Main, both loaders get server_sector_id and Main; 101 yields
            // the rows above the delimiter and 202 the rows below it.
            case 101:
                return new CapacityCursorFirstPartLoader(
                        getActivity(),
                        server_sector_id,
                        filter);
            case 202:
                return new CapacityCursorSecondPartLoader(
                        getActivity(),
                        server_sector_id,
                        filter);
            default:
                // Any other id is treated as a programming error.
                throw new Error("Unknown loader id: " +
                        String.valueOf(id));
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        switch (loader.getId()) {
            case 101:
                // The previous cursor returned by the swap is not used here.
                mDataAdapter.swapFirstPart(data);
                break;
            case 202:
                mDataAdapter.swapSecondPart(data);
                break;
            default:
                throw new Error("Unknown loader id: " +
                        String.valueOf(loader.getId()));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        switch (loader.getId()) {
            case 101:
                // Null empties that part; the adapter then counts it as zero rows and still shows
                // the delimiter.
                mDataAdapter.swapFirstPart(null);
                break;
            case 202:
                mDataAdapter.swapSecondPart(null);
                break;
            default:
                throw new Error("Unknown loader id: " +
                        String.valueOf(loader.getId()));
        }
    }
}
