/*
 * Holds one capacity row read from a cursor and builds the two queries that feed the active
 * sector's list: capacities of a server sector with no delivery entered, and capacities with one.
 * Both parts come from one SQL text. It computes a delivery flag per capacity, the street label
 * and the photo count, then keeps the rows whose flag equals the wanted state, ordered by _id. The
 * constructor reads columns by the names and aliases that this query produces, so the two must
 * change together.
 */
package com.cyrario.mainmenu.fragments.active_sector;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One row of the active sector's capacity list, read from the cursor's current row, with the
 * queries of the two parts of the list. The columns are those of the read-only sector list.
 */
public final class DQ_CapacityRow
{
    private final long f_rec_id;
    private final String f_street_name;
    private final String f_halls;
    private final String f_apartments;
    private final String f_photos_count;
    private final String f_mn_comment;
    private final int f_query_state;

    public DQ_CapacityRow(Cursor c)
    {
        // getColumnIndexOrThrow throws when the cursor lacks the column, instead of reading a
        // wrong index.
        f_rec_id = c.getLong(c.getColumnIndexOrThrow("_id"));
        f_street_name = text(c, "street_name");
        f_halls = text(c, "nAzuKw");
        f_apartments = text(c, "rHLe6p");
        f_photos_count = text(c, "photos_count");
        f_mn_comment = text(c, "bwDH6e");
        f_query_state = c.getInt(c.getColumnIndexOrThrow("query_state"));
    }

    private static String text(Cursor c, String column)
    {
        // NULL text becomes an empty string, so the row's views never receive null.
        String s = c.getString(c.getColumnIndexOrThrow(column));
        return s == null ? "" : s;
    }

    public long get_f_rec_id() { return f_rec_id; }

    public String get_f_street_name() { return f_street_name; }

    public String get_f_halls() { return f_halls; }

    public String get_f_apartments() { return f_apartments; }

    public String get_f_photos_count() { return f_photos_count; }

    public String get_f_mn_comment() { return f_mn_comment; }

    /**
     * 1 when a delivery is entered (the counts of the address sum above 0), else 0.
     */
    public int get_f_query_state() { return f_query_state; }

    /**
     * The capacities of the server sector with no delivery entered yet; with use_street_filter
     * and a non-empty street_filter, only those whose street contains it.
     */
    public static Cursor mslq_get_first_part(SQLiteDatabase db, int server_sector_id,
            String street_filter, boolean use_street_filter)
    {
        return query(db, server_sector_id, street_filter, use_street_filter, 0);
    }

    /**
     * The capacities of the server sector with a delivery entered, filtered as the first part.
     */
    public static Cursor mslq_get_second_part(SQLiteDatabase db, int server_sector_id,
            String street_filter, boolean use_street_filter)
    {
        return query(db, server_sector_id, street_filter, use_street_filter, 1);
    }

    private static Cursor query(SQLiteDatabase db, int server_sector_id, String street_filter,
            boolean use_street_filter, int query_state)
    {
        // The street filter applies only when it is asked for and non-empty. A null or empty
        // filter with the flag set lists the whole sector.
        boolean filtered = use_street_filter && street_filter != null && !street_filter.isEmpty();
        String sql =
                    " SELECT * FROM ( SELECT "
                +         " tc._id, "
                +         " coalesce(tc.bwDH6e, '') as bwDH6e, "
                +         " ( CASE WHEN ( SELECT SUM ( coalesce(HFLwMd,0) "
                +                     " + coalesce(NWd75W,0) "
                +                     " + coalesce(w8qTyX,0) "
                +                     " + coalesce(qhSBWX,0) ) "
                +                     " FROM PtHqsg "
                +                     " WHERE (tc._id=PtHqsg.JpGgky) "
                +               " ) >0 THEN 1 ELSE 0 END "
                +         " ) as query_state , "
                +         " (tc.ds5e4X || ', ' || tc.XQfjuG) as street_name, "
                +         " ( SELECT COUNT() FROM BtkkRk WHERE bAzbwM=tc._id ) as photos_count, "
                +         " tc.nAzuKw, "
                +         " tc.rHLe6p "
                + " FROM vRpTMc tc "
                + " WHERE tc.JgvVka=? "
                + ( filtered ? " AND tc.ds5e4X LIKE ? " : "" )
                + " ) WHERE query_state=CAST(? AS INTEGER) ORDER BY _id ";
        String sector = String.valueOf(server_sector_id);
        String state = String.valueOf(query_state);
        // The arguments follow the placeholders: sector, then the wrapped filter when it is used,
        // then the state. A filter "Len" binds as "%Len%".
        String[] args = filtered
                ? new String[]{sector, "%" + street_filter + "%", state}
                : new String[]{sector, state};
        return db.rawQuery(sql, args);
    }
}
