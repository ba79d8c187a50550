/*
 * Shows the open sector in a fragment container, or a text view when none is open, and refreshes
 * that choice whenever the sector table's node fires. The endpoint is routed in onCreate and
 * disconnected in onDestroy, and it stays muted from onStop until onStart, so no refresh runs
 * while the activity is hidden. onStart refreshes once itself to catch changes made in the
 * meantime. showOpenSector replaces the fragment only when the open sector's record id differs
 * from the id the shown fragment was created with.
 */
package com.cyrario.mainmenu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.cyrario.R;
import com.cyrario.database.ActiveSector;
import com.cyrario.database.DB;
import com.cyrario.database.DB_Sector;
import com.cyrario.mainmenu.fragments.active_sector.ActiveSectorFragment;

import support.synapse.EndPointWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;
import support.synapse.Synapse;

/**
 * The start: shows the open sector (the first one not finished) in ActiveSectorFragment, or a
 * plain text when none is open, and follows the sectors' node so that a finished sector gives
 * way to the next one.
 */
public final class MainMenuActivity extends Activity implements InfoReceiver
{
    private final long BLOCK_ID = Synapse.CREATE_BLOCK_ID();
    private final EndPointWeakSynapse onSectorsChange = new EndPointWeakSynapse(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu_activity);
        // Muted while stopped: onStart shows the open sector anew.
        onSectorsChange.mute(BLOCK_ID);
        DB_Sector.nodeOnTableChange().routeTo(onSectorsChange);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        onSectorsChange.unmute(BLOCK_ID);
        showOpenSector();
    }

    @Override
    protected void onStop()
    {
        onSectorsChange.mute(BLOCK_ID);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        DB_Sector.nodeOnTableChange().disconnect(onSectorsChange);
        super.onDestroy();
    }

    @Override
    public void onInfo(Info... infos)
    {
        showOpenSector();
    }

    private void showOpenSector()
    {
        long local_sector_rec_id = ActiveSector.getOpenSectorRecId(DB.get(this));
        Fragment shown = getFragmentManager().findFragmentById(R.id.flActiveSector);
        // The visibility is set before the early returns below, so the text always matches the
        // current open sector.
        findViewById(R.id.tvNoOpenSector)
                .setVisibility(local_sector_rec_id == -1L ? View.VISIBLE : View.GONE);
        // Each fragment carries its sector id in its arguments. The same id means the right
        // fragment is already shown, so no transaction is needed.
        if (shown != null && shown.getArguments()
                .getLong(ActiveSectorFragment.KEY_LOCAL_SECTOR_REC_ID) == local_sector_rec_id)
            return;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (local_sector_rec_id == -1L) {
            // With no open sector and nothing shown, there is nothing to remove, and no empty
            // transaction is committed.
            if (shown == null) return;
            transaction.remove(shown);
        } else {
            Bundle args = new Bundle();
            args.putLong(ActiveSectorFragment.KEY_LOCAL_SECTOR_REC_ID, local_sector_rec_id);
            Fragment fragment = new ActiveSectorFragment();
            fragment.setArguments(args);
            transaction.replace(R.id.flActiveSector, fragment);
        }
        transaction.commit();
    }
}
