/*
 * Holds one gazet row read from the cursor that IssueGazetDataset iterates: its name, its id and
 * an editable integer field. The field starts as the RjsHqF column minus the DbTRZG sum, floored
 * at 0. It is the same object the adapter binds to an edit box and the dataset writes back.
 */
package com.cyrario.activities.issue_gaz;

import android.database.Cursor;

import d2d3.svfbv.fields.IntegerField;
import d2d3.svfbv.values.ValueField;

import support.values.ValueException;

public final class IssueGazetData
{
    private int gazeta_id = -1;
    private String gazetaName = "<no data>";
    private final ValueField gazetIssued = new IntegerField();

    public IssueGazetData(Cursor cursor)
    {
        int ix;

        ix = cursor.getColumnIndexOrThrow("zEbsrt");
        gazetaName = cursor.getString(ix);

        ix = cursor.getColumnIndexOrThrow("JTv4Eu");
        gazeta_id = cursor.getInt(ix);

        // Всего газет
        ix = cursor.getColumnIndexOrThrow("RjsHqF");
        gazetIssued.setInt(cursor.getInt(ix));

        // Выдано (сумма)
        ix = cursor.getColumnIndexOrThrow("DbTRZG");
        // DbTRZG comes from a TOTAL subquery, which gives 0 when nothing matched; getInt drops any
        // fraction.
        int gazet_issued = cursor.getInt(ix);
        try
        {
            // Example: RjsHqF 50 and DbTRZG 30 give 20. RjsHqF 10 and DbTRZG 15 give -5, which the
            // next check raises to 0.
            gazetIssued.setInt(gazetIssued.getValue().getInt() - gazet_issued);
            if (gazetIssued.getValue().getInt() < 0)
            {
                gazetIssued.setInt(0);
            }
        } catch (ValueException ignored)
        {
            // value is null or not integer. replace with "0"
            gazetIssued.setInt(0);
        }
    }

    public int get_gazeta_id()
    {
        return gazeta_id;
    }

    public String get_gazeta_name()
    {
        return gazetaName;
    }

    public ValueField getGazetIssued()
    {
        return gazetIssued;
    }
}
