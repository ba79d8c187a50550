/*
 * A click handler bound to one local sector record id; it starts the road-money list activity with
 * that id as an extra, using the clicked view's context.
 */
package com.cyrario.mainmenu.fragments.active_sector;

import android.content.Intent;
import android.view.View;

import com.cyrario.activities.road_money.DorogaMoneyListActivity;

/**
 * Opens the road money of the sector.
 */
public final class CoinsOnClickListener implements View.OnClickListener
{
    private final long local_sector_rec_id;

    public CoinsOnClickListener(long local_sector_rec_id)
    {
        this.local_sector_rec_id = local_sector_rec_id;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(v.getContext(), DorogaMoneyListActivity.class);
        intent.putExtra(DorogaMoneyListActivity.KEY_SECTOR_REC_ID, local_sector_rec_id);
        v.getContext().startActivity(intent);
    }
}
