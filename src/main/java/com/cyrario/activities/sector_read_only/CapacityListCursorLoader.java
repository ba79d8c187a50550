/*
 * Builds, in the background, one cursor row per record whose grouping column equals the value
 * taken from the sector row with the given local id. Each row carries a constant placeholder
 * column, a 0/1 flag, a street label joined with ", " and a count of linked rows.
 */
package com.cyrario.activities.sector_read_only;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.groundspam.common.database.SimpleCursorLoader;
import com.cyrario.database.DB;

public final class CapacityListCursorLoader extends SimpleCursorLoader {

    private long mLocalSectorRecId;

    public CapacityListCursorLoader(Context ctx, long local_sector_rec_id) {
        super( ctx , DB.get(ctx) );
        mLocalSectorRecId = local_sector_rec_id;
    }

    @Override
    public Cursor loadInBackground() {
        SQLiteDatabase sqdb = getDB();

        // coalesce keeps a null count from nulling the sum, so values 0, null, 2, null add up to 2
        // and give 1. With no linked rows, SUM is NULL, the comparison fails and the flag is 0. If
        // no sector row matches, the inner lookup is NULL and the result is empty.
        String sql =
                    " SELECT 0 as button_hall_codes, "
                +         " tc._id, "
                +         " coalesce(bwDH6e, '') as bwDH6e, "
                +         " ( CASE WHEN ( SELECT SUM ( coalesce(HFLwMd,0) "
                +                     " + coalesce(NWd75W,0) "
                +                     " + coalesce(w8qTyX,0) "
                +                     " + coalesce(qhSBWX,0) ) "
                +                     " FROM PtHqsg "
                +                     " WHERE (tc._id=PtHqsg.JpGgky) "
                +               " ) >0 THEN 1 ELSE 0 END "
                +         " ) as query_state , "
                +         " tc.rFvSvp, "
                +         " (tc.ds5e4X || ', ' || tc.XQfjuG) as street_name, "
                +         " ( SELECT COUNT() FROM BtkkRk WHERE bAzbwM=tc._id ) as photos_count, "
                +         " tc.nAzuKw, "
                +         " tc.rHLe6p "
                + " FROM vRpTMc tc "
                + " WHERE tc.JgvVka=(SELECT ts.X5YghH FROM AtPPUF ts WHERE ts._id="+ String.valueOf(mLocalSectorRecId) +" LIMIT 1 )  "
            ;


        // The cursor is returned open and is not closed here.
        Cursor c = sqdb.rawQuery( sql, null);
        return c;
    }

}
