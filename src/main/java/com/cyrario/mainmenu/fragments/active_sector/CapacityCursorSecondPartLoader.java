/*
 * Loads, in the background, the second part of the capacity rows for one server sector, which the
 * adapter shows below the delimiter. Rows are filtered by the search text the fragment passed in,
 * and the query runs through DQ_CapacityRow.mslq_get_second_part on the database handed to the
 * superclass.
 */
package com.cyrario.mainmenu.fragments.active_sector;

import android.content.Context;
import android.database.Cursor;

import com.groundspam.common.database.SimpleCursorLoader;
import com.cyrario.database.DB;

public class CapacityCursorSecondPartLoader
    extends SimpleCursorLoader
{
    private int server_sector_id;
    private String streetFilter = null;

    public CapacityCursorSecondPartLoader(
            Context context,
            int server_sector_id,
            String streetFilter)
    {
        super(context, DB.get(context));
        this.server_sector_id = server_sector_id;
        this.streetFilter = streetFilter;
    }

    @Override
    public Cursor loadInBackground()
    {
        return DQ_CapacityRow
                .mslq_get_second_part(getDB(),
                        this.server_sector_id,
                        this.streetFilter, // может быть фильтр
                        true);
    }
}
