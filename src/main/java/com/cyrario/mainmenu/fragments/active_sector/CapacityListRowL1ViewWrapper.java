/*
 * Gives typed access to the views of one capacity row. Each view is looked up by id under the root
 * view on its first request and kept in a field afterwards, so a row that is bound many times
 * searches its tree once per view. The subclass fills these views from data and sets their click
 * handlers.
 */
package com.cyrario.mainmenu.fragments.active_sector;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.groundspam.common.ViewWrapper;
import com.cyrario.R;

/**
 * The views of one row of active_sector_capacity_list_row, looked up on first use and cached.
 */
public class CapacityListRowL1ViewWrapper extends ViewWrapper
{
    /**
     * Every field stays null until its getter first runs; the getters are the only readers.
     */
    private LinearLayout llRow = null;
    private TextView tvStreet = null;
    private TextView tvHalls = null;
    private TextView tvApartaments = null;
    private TextView tvPhoto = null;
    private ImageButton btnHallCodes = null;
    private TextView managerComent = null;

    public CapacityListRowL1ViewWrapper(View base)
    {
        super(base);
    }

    public LinearLayout getRow()
    {
        if (null == llRow) {
            // The cast requires the view with this id to be a LinearLayout. A lookup that finds no
            // view leaves the field null, so the next call searches again.
            llRow = (LinearLayout) getRootView().findViewById(R.id.llActiveSectorCapacityRow);
        }
        return llRow;
    }

    public TextView getStreet()
    {
        if (null == tvStreet) {
            tvStreet = (TextView) getRootView().findViewById(R.id.tvStreet);
        }
        return tvStreet;
    }

    public TextView getHalls()
    {
        if (null == tvHalls) {
            tvHalls = (TextView) getRootView().findViewById(R.id.tvHalls);
        }
        return tvHalls;
    }

    public TextView getApartaments()
    {
        if (null == tvApartaments) {
            tvApartaments = (TextView) getRootView().findViewById(R.id.tvApartaments);
        }
        return tvApartaments;
    }

    public TextView getPhoto()
    {
        if (null == tvPhoto) {
            tvPhoto = (TextView) getRootView().findViewById(R.id.tvPhoto);
        }
        return tvPhoto;
    }

    public ImageButton getBtnHallCodes()
    {
        if (null == btnHallCodes) {
            btnHallCodes = (ImageButton) getRootView().findViewById(R.id.btnHallCodes);
        }
        return btnHallCodes;
    }

    public TextView getManagerComent()
    {
        if (null == managerComent) {
            managerComent = (TextView) getRootView().findViewById(R.id.managerComent);
        }
        return managerComent;
    }
}
