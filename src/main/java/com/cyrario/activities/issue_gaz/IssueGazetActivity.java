/*
 * Shows one person's gazet list for editing and, once confirmed, stores the entered counts.
 * onCreate reads the person record id from the launching Intent, builds an IssueGazetDataset from
 * the database and hands it to an IssuedGazetsAdapter, whose rows bind edit boxes to the dataset's
 * values. The accept menu item opens a confirmation dialog whose save path calls
 * IssueGazetDataset.write and then closes the activity. Home and back close it without writing.
 * Before closing, before the dialog, and when the list is dragged, the soft keyboard is hidden and
 * focus is cleared.
 */
package com.cyrario.activities.issue_gaz;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Toast;

import com.cyrario.R;
import com.cyrario.database.DB;

/*
 * activity for issue of gazet
 */
public final class IssueGazetActivity extends ListActivity
{
    /**
     * Record id of the person taken from the Intent; it stays -1 until onCreate reads a valid one.
     */
    private long f_people_rec_id = -1;
    private IssueGazetDataset mDataset = null;
    private IssuedGazetsAdapter mAdapter = null;

    /**
     * Hides the soft keyboard using the list's window token, then clears focus from whichever view
     * holds it. It is called before each exit path and before the confirmation dialog.
     */
    private synchronized void hideKeyboardAndFocus()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getListView().getWindowToken(), 0);

        // remove focus from editing control
        View vCurr = getCurrentFocus();
        if (vCurr != null)
        {
            vCurr.clearFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The keyboard starts hidden, and when it appears the window pans instead of resizing.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ActionBar actionBar = getActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // hide keyboard on scroll
        getListView().setOnScrollListener(new OnScrollFocusListener());

        Intent i = getIntent();

        // The caller must supply KEY_PEOPLE_REC_ID. A missing extra, or a value equal to the -1
        // default, stops creation with an AssertionError, so -1 can never serve as a real id.
        if (!i.hasExtra(KEY_PEOPLE_REC_ID))
        {
            throw new AssertionError("key PEOPLE_REC_ID not exist");
        }
        f_people_rec_id = i.getLongExtra(KEY_PEOPLE_REC_ID, -1);
        if (f_people_rec_id == -1)
        {
            throw new AssertionError("key PEOPLE_REC_ID is invalid");
        }

        SQLiteDatabase db = DB.get(this);

        // The dataset reads all its rows here, on the main thread. Its constructor throws if no
        // person record has this id.
        mDataset = new IssueGazetDataset(db, f_people_rec_id);

        // create list table adapter
        mAdapter = new IssuedGazetsAdapter(getLayoutInflater());
        setListAdapter(mAdapter);
        // Setting the dataset calls notifyDataSetChanged, so the list draws the header plus one
        // row per gazet.
        mAdapter.setDataset(mDataset);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.accept_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        // Home finishes without saving, and entered counts are discarded.
        case android.R.id.home:
            // action home
            hideKeyboardAndFocus();
            this.finish();
            break;

        case R.id.itemMenuAccept:
            // save and exit
            doAcceptFinish();
            break;
        }

        // The super result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Back, like home, leaves without writing anything.
        hideKeyboardAndFocus();
        finish();
    }

    private void doAcceptFinish()
    {
        // save data and exit
        hideKeyboardAndFocus();
        // The write is attached to the negative button, labelled with the affirmative text; the
        // positive button only dismisses the dialog. finish runs only after save returns.
        new AlertDialog.Builder(this)
                .setTitle("ПОДТВЕРДИТЬ")
                .setMessage("Потверждаете выдачу газет?")
                .setNegativeButton("Да", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        save();
                        IssueGazetActivity.this.finish();
                    }
                })
                .setPositiveButton("Отмена", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // do nothing
                    }
                })
                .show();

    }

    /**
     * Writes every dataset row in one transaction, then shows a short toast. An exception from
     * write propagates and skips both the toast and finish.
     */
    private void save()
    {
        SQLiteDatabase db = DB.get(this);

        // write all records
        mDataset.write(db);

        // show message
        Toast.makeText(this, "Газеты выданы", Toast.LENGTH_SHORT).show();
    }

    /**
     * Acts only when the user starts a touch drag of the list. Other scroll states leave the
     * keyboard and focus as they are.
     */
    protected class OnScrollFocusListener implements AbsListView.OnScrollListener
    {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // no action;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState)
            {
                // hide keyboard if required and remove focus
                // hide keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // remove focus from editing control
                View vCurr = getCurrentFocus();
                if (vCurr != null)
                {
                    vCurr.clearFocus();
                }
            }
        }
    }

    /**
     * Intent extra name that callers must use to pass the person record id as a long.
     */
    private static final String KEY_PEOPLE_REC_ID = "com.groundspam.app.driver.activities.issue_gaz.PEOPLE_REC_ID";

}
