/*
 * Loads everything the issue screen needs for one person record and writes the entered counts
 * back. The constructor runs two queries in order. The first reads the person's row for a name and
 * two ids, and the second uses those ids in a subquery that sums earlier VyBQfg rows per gazet.
 * Each result row becomes an IssueGazetData, kept in query order so adapter positions map straight
 * onto mGazets. write inserts one new VyBQfg row per gazet, so each write raises the sum that the
 * next load subtracts.
 */
package com.cyrario.activities.issue_gaz;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrario.database.DB_GAZCOUNT;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import support.values.ValueException;

public final class IssueGazetDataset
{
    private long f_people_rec_id = -1;

    // fio of human
    private String f_fio = "<no data>";

    // tochka id
    private int f_tochka_id = -1;

    // kurier id
    private int f_kurier_id = -1;

    // all gazets
    private ArrayList<IssueGazetData> mGazets = new ArrayList<IssueGazetData>();

    public IssueGazetDataset(SQLiteDatabase db, long people_rec_id)
    {
        f_people_rec_id = people_rec_id;
        String sQuery = null;
        Cursor cursor = null;
        int ix;

        // read people data
        sQuery = " SELECT kzLxvv, ZmgV5E, HBmtgA FROM pT5BNa WHERE _id="
                + String.valueOf(people_rec_id) + " LIMIT 1 ";

        // The id is concatenated into the SQL as a number, and LIMIT 1 means only the first
        // matching row is read.
        cursor = db.rawQuery(sQuery, null);
        try
        {
            // An unknown id fails the whole constructor, so no partly filled dataset is ever
            // returned.
            if (!cursor.moveToFirst())
            {
                throw new RuntimeException("People record does not exist");
            }

            // read name
            ix = cursor.getColumnIndexOrThrow("kzLxvv");
            f_fio = cursor.getString(ix);

            // read tochka id
            ix = cursor.getColumnIndexOrThrow("ZmgV5E");
            f_tochka_id = cursor.getInt(ix);

            // read kurier id
            ix = cursor.getColumnIndexOrThrow("HBmtgA");
            f_kurier_id = cursor.getInt(ix);
        } finally
        {
            cursor.close();
        }

        // read all gazet
        sQuery = " SELECT xbsT5v.*, " +
                " (SELECT TOTAL(WeMkw3) "
                + " FROM VyBQfg"
                + " WHERE (DQmqHJ==0) "
                + " and (BtRYHb==JTv4Eu) "
                + " and (Sb2ff9==" + String.valueOf(f_kurier_id) + ") "
                + " and (hMbaRx==" + String.valueOf(f_tochka_id) + ")) as DbTRZG"
                + " FROM xbsT5v "
                + " WHERE pDsTWv==" + String.valueOf(people_rec_id);

        cursor = db.rawQuery(sQuery, null);
        try
        {
            // No matching rows leave mGazets empty, and the list then shows only its header.
            while (cursor.moveToNext())
            {
                IssueGazetData itemData = new IssueGazetData(cursor);
                mGazets.add(itemData);
            }
        } finally
        {
            cursor.close();
        }
    }

    public int countGazet()
    {
        return mGazets.size();
    }

    public IssueGazetData getGazeta(int index)
    {
        return mGazets.get(index);
    }

    public String get_fio()
    {
        return f_fio;
    }

    /**
     * Only appends rows; earlier rows are never updated or deleted here.
     */
    public void write(SQLiteDatabase db)
    {
        // All inserts share one transaction. If any insertOrThrow throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row of this call.
        db.beginTransactionNonExclusive();
        try
        {
            // A row is inserted for every gazet, including one whose count is 0.
            for (int i = 0; i < mGazets.size(); i++)
            {
                IssueGazetData issueGazetData = mGazets.get(i);
                ContentValues cv = new ContentValues();

                // set fields

                // kurier_id
                cv.put("Sb2ff9", f_kurier_id);

                // tochka_id
                cv.put("hMbaRx", f_tochka_id);

                // gazet_id
                cv.put("BtRYHb", issueGazetData.get_gazeta_id());

                // count dolivka - for all itemdata val = 0
                cv.put("DQmqHJ", 0);

                // count
                try
                {
                    // The field is read as it stands after editing. A null or non-integer value
                    // ends the write with an Error, which also rolls the transaction back.
                    cv.put("WeMkw3", issueGazetData.getGazetIssued()
                            .getValue().getInt());
                } catch (ValueException e)
                {
                    throw new Error(null, e);
                }

                // creation time
                Date now = new Date();
                // Each row gets a fresh timestamp in the default time zone. The fixed locale keeps
                // the text independent of the device's language settings.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.UK);
                sdf.setTimeZone(TimeZone.getDefault());
                cv.put("NkdNzs", sdf.format(now));

                // insert record in database
                db.insertOrThrow("VyBQfg", null, cv);
            }
            db.setTransactionSuccessful();
        } finally
        {
            db.endTransaction();
        }
        // Sent only after the transaction has ended, including when mGazets was empty; skipped if
        // an exception escaped above.
        DB_GAZCOUNT.nodeOnTableChange().onInfo();
    }
}
