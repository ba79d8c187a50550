/*
 * Binds the buttons of the active sector layout: new address opens the capacity editor for the
 * local sector record, and end sector asks for confirmation before ActiveSector.close closes that
 * record. The finish check uses the server sector id, while editing and closing use the local
 * record id, so the wrapper keeps both. The coins button is only looked up here; its listener is
 * set by whoever calls getButtonCoins.
 */
package com.cyrario.mainmenu.fragments.active_sector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.groundspam.common.ViewWrapper;
import com.cyrario.R;
import com.cyrario.activities.capacity_editor.CapacityEditActivity;
import com.cyrario.database.ActiveSector;
import com.cyrario.database.DB;
import com.cyrario.database.DB_Capacity;

public class ActiveSectorViewWrapper extends ViewWrapper
{
    /**
     * Server id, used only for the DB_Capacity.isSectorFinished check.
     */
    private int server_sector_id = -1;
    /**
     * Local record id passed to the editor and to ActiveSector.close.
     */
    private long local_sector_rec_id = -1L;
    /**
     * Inserted into both dialog messages as a format argument.
     */
    private String mSectorNum = "<no num>";
    private Button buttonNewAddress = null;
    private Button buttonEndSector = null;
    private ImageButton buttonCoins = null;

    public ActiveSectorViewWrapper(
            LinearLayout root,
            long local_sector_rec_id,
            int server_sector_id,
            String sectorNum)
    {
        super(root);
        this.server_sector_id = server_sector_id;
        this.local_sector_rec_id = local_sector_rec_id;
        mSectorNum = sectorNum;
        // All three ids must exist in the root layout, because the casts and setOnClickListener
        // calls below have no null checks.
        buttonNewAddress = (Button) getRootView()
                .findViewById(R.id.buttonNewAddress);
        buttonEndSector = (Button) getRootView()
                .findViewById(R.id.buttonEndSector);
        buttonCoins = (ImageButton) getRootView().findViewById(R.id.buttonCoins);
        buttonNewAddress.setOnClickListener(new View.OnClickListener()
        {
            // Обработчик нажатия
            @Override
            public void onClick(View v)
            {
                // The editor receives the local record id under kl_local_sector_id.
                Intent intent = new Intent(getContext(),
                        CapacityEditActivity.class);
                intent.putExtra(CapacityEditActivity.kl_local_sector_id,
                        local_sector_rec_id);
                getContext().startActivity(intent);
            }
        });
        buttonEndSector.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the database on each click and checks completion by server id; the result
                // only chooses which title and message resources the dialog uses.
                SQLiteDatabase sqdb = DB.get(getContext());
                if (!DB_Capacity.isSectorFinished(sqdb,
                        ActiveSectorViewWrapper.this.server_sector_id)) {
                    // Sector not finished: the alert variant of title and message, with the sector
                    // number in the message; confirming still closes the sector.
                    new AlertDialog.Builder(getContext())
                        .setTitle(
                            R.string
                                .active_sector_dialog_finish_sector_alert_title)
                        .setMessage(getContext()
                            .getString(
                                R.string
                                    .active_sector_dialog_finish_sector_alert_message,
                                mSectorNum))
                        .setPositiveButton(
                            R.string.
                                active_sector_dialog_finish_sector_yes,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which)
                                {
                                    // Closes by local record id; the No button has a null
                                    // listener, so it only dismisses the dialog.
                                    ActiveSector
                                        .close(getContext(),
                                            local_sector_rec_id);
                                }
                            })
                        .setNegativeButton(
                            R.string.
                                active_sector_dialog_finish_sector_no,
                            null)
                        .show();
                } else {
                    // Sector finished: the plain confirmation variant, whose Yes action is the
                    // same close call as above.
                    new AlertDialog.Builder(getContext())
                        .setTitle(
                            R.string
                                .active_sector_dialog_finish_sector_title)
                        .setMessage(getContext().getString(
                            R.string
                                .active_sector_dialog_finish_sector_message,
                            mSectorNum))
                        .setPositiveButton(
                            R.string.
                                active_sector_dialog_finish_sector_yes,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which)
                                {
                                    ActiveSector
                                        .close(getContext(),
                                            local_sector_rec_id);
                                }
                            })
                        .setNegativeButton(
                            R.string.
                                active_sector_dialog_finish_sector_no,
                            null)
                        .show();
                }
            }
        });
    }

    /**
     * Exposes the coins button so the fragment can attach its own listener.
     */
    public ImageButton getButtonCoins()
    {
        return buttonCoins;
    }
}
