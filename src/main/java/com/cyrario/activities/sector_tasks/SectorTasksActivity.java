package com.cyrario.activities.sector_tasks;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.cyrario.R;
import com.cyrario.database.DB;

/**
 * Shows a sector's description followed by the task text of each of its rows. The launch extras
 * must hold KEY_SECTOR_REC_ID.
 */
public final class SectorTasksActivity extends Activity
{

    public static final String KEY_SECTOR_REC_ID = SectorTasksActivity.class.getName() + '.' + "nuab8uVN";

    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // не показываем клавиатуру сразу
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ActionBar ab = getActionBar();
        if(null!=ab){
            ab.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();

        Bundle extras = intent.getExtras();

        // Missing extras or a missing key crash the activity.
        if( extras == null  )
            throw new AssertionError("Активности не заданы параметры запуска");
        if( ! extras.containsKey(KEY_SECTOR_REC_ID) )
            throw new AssertionError("Активности не заданы параметры запуска");

        // сохраним параметр
        final long sector_rec_id = extras.getLong(KEY_SECTOR_REC_ID);

        View v = getLayoutInflater().inflate(R.layout.activity_sector_tasks, null);
        setContentView(v);

        SectorTasksL2ViewWrapper vw = new SectorTasksL2ViewWrapper(v);

        vw.getBtnOk().setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });


        // tasks is built in order: the description and a dashed separator (just a newline if the
        // description is NULL), then one block per row with a non-blank task.
        String tasks = "";

        // Both queries run on the main thread inside onCreate.
        SQLiteDatabase db = DB.get(this);
        // получим описание
        Cursor c = db.rawQuery(
                " SELECT " +
                        " X5YghH, " +
                        " Ece6cw, " +
                        " LMbYvR" +
                        " FROM AtPPUF " +
                        " WHERE _id="+ String.valueOf(sector_rec_id) +" " +
                        " LIMIT 1 ", null
        );
        int sector_id;
        try{
            // An unknown record id throws instead of showing an empty screen.
            if ( c.moveToFirst() ) {
                    int index = c.getColumnIndexOrThrow("Ece6cw");
                    if (c.isNull(index)) {
                        tasks = tasks + '\n';
                    } else {
                        tasks = tasks + c.getString(index) + '\n' + '\n' + " - - - - - - - - - - - - - - - - " + '\n' + '\n';
                    }

                    // получим номер сектора
                    index = c.getColumnIndexOrThrow("LMbYvR");
                    setTitle("СЕКТОР №" + c.getString(index));
                    // получим id сектора
                    index = c.getColumnIndexOrThrow("X5YghH");
                    // Rows are selected below by this X5YghH value, not by the local record id.
                    sector_id = c.getInt(index);
            }else{
                throw new AssertionError("Sector not found");
            }
        }finally {
            // The finally block closes the cursor even when the AssertionError is thrown.
            c.close(); c = null;
        }

        // получим задания
        c = db.rawQuery(
                " SELECT ds5e4X, XQfjuG, FYbUhA FROM vRpTMc WHERE JgvVka="+ String.valueOf(sector_id) + " ", null );
        try{
            while (c.moveToNext()) {
                int index = c.getColumnIndexOrThrow("FYbUhA");
                // Rows whose task is NULL or only whitespace add no entry at all.
                if (c.isNull(index)) {
                    continue;
                }

                String mn_task = c.getString(index);
                if (mn_task.trim().isEmpty()) {
                    continue;
                }

                {
                    // Example: values A and B with task T append " ● A, B\nT\n\n".
                    index = c.getColumnIndexOrThrow("ds5e4X");
                    tasks = tasks + " ● " + c.getString(index) + ", ";
                    index = c.getColumnIndexOrThrow("XQfjuG");
                    tasks = tasks + c.getString(index) + '\n';

                    // The index is looked up again because it was reused for the other columns.
                    index = c.getColumnIndexOrThrow("FYbUhA");
                    tasks = tasks + c.getString(index) + '\n' + '\n';
                }

            }
        }finally {
            c.close(); c = null;
        }

        vw.get_tasks().setText(tasks);


    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate). You can use this method for any items for
     * which you would like to do processing without those other facilities.
     * <p/>
     * <p>Derived classes should call through to the base class for it to
     * perform the default menu handling.</p>
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up closes the activity. Other items go to the default handling.
        switch ( item.getItemId() ){
            case android.R.id.home: {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }


}
