/*
 * Creates a road-money entry for a sector or edits an existing one; which mode depends on the
 * intent extra that is present. onCreate checks the extras, looks up the sector id by SQL for a
 * new entry, then loads the cached entity or makes a new one. It copies the entity's debit and
 * comment into local fields bound to the two EditTexts. OK writes those fields back into the
 * entity, updates or creates the record, fires the gateway's change signal, hides the keyboard and
 * finishes. Cancel only hides the keyboard and finishes, leaving the entity untouched.
 */
package com.cyrario.activities.road_money;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.groundspam.kurier.transp.DorogaMoneyEntity;
import com.groundspam.kurier.transp.DorogaMoneyGateway;
import com.cyrario.R;
import com.cyrario.Repo;
import com.cyrario.database.DB;

import d2d3.svfbv.binders.MoneyBinder;
import d2d3.svfbv.binders.StrNullEditBinder;
import d2d3.svfbv.fields.IntegerField;
import d2d3.svfbv.fields.StringNullableField;
import d2d3.svfbv.values.IntValue;
import d2d3.svfbv.values.MoneyValue;

public final
class DorogaMoneyEditActivity extends Activity implements View.OnClickListener {

    /**
     * Extra for create mode, holding the sector record id; KEY_DOR_MON_REC_ID below holds the
     * entry record id for edit mode.
     */
    public static final String KEY_SECTOR_REC_ID    = DorogaMoneyEditActivity.class.getName() + ".EnHuJU5Z";
    public static final String KEY_DOR_MON_REC_ID   = DorogaMoneyEditActivity.class.getName() + ".Hdk3q9zp";

    private InputMethodManager imm;

    // set for edit
    private boolean is_edit         = false;
    // set for create new
    private long    sector_rec_id   = -1;
    private int     sector_id       = -1;
    // set for edit
    private long    doroga_money_rec_id = -1;

    private final IntegerField mCash    = new IntegerField();
    private final IntegerField mCoins   = new IntegerField();
    private final StringNullableField mComment = new StringNullableField();

    private EditText mEdit = null;
    private EditText mEditComment = null;

    private final MoneyBinder mMoneyBinder = new MoneyBinder(2);
    private final StrNullEditBinder mCommentBinder = new StrNullEditBinder();

    private Button mButtonOK    = null;
    private Button mButtonCancel = null;

    private DorogaMoneyEntity mDME = null;
    private DorogaMoneyGateway mDoroGate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // Exactly one of the two extras must be given; this rejects both, and the check below
        // rejects neither, since both then default to -1.
        if(intent.hasExtra(KEY_SECTOR_REC_ID) && intent.hasExtra(KEY_DOR_MON_REC_ID)) {
            throw new AssertionError("invalid extras");
        }
        sector_rec_id = intent.getLongExtra(KEY_SECTOR_REC_ID, -1);
        doroga_money_rec_id = intent.getLongExtra(KEY_DOR_MON_REC_ID, -1);
        // Sector 7 with no record id means create; record 42 with no sector means edit. A passed
        // value of -1 counts as absent.
        if(!((sector_rec_id==-1 && doroga_money_rec_id!=-1) || (sector_rec_id!=-1 && doroga_money_rec_id==-1))) {
            throw new AssertionError("invalid extras");
        }
        is_edit = doroga_money_rec_id != -1;

        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        // get sector id
        if(sector_rec_id != -1) {
            final SQLiteDatabase db = DB.get(this);

            // The sector record id is bound as a query parameter and only the first row is read.
            final Cursor cursor = db.rawQuery(" SELECT X5YghH FROM AtPPUF WHERE _id==? LIMIT 1 ", new String[]{String.valueOf(sector_rec_id)});

            if(!cursor.moveToFirst()) {
                throw new Error("sect rec id not found");
            }

            sector_id = cursor.getInt(cursor.getColumnIndexOrThrow("X5YghH"));
            cursor.close();
        }

        mDoroGate = (DorogaMoneyGateway)Repo.get(this).getGateway(DorogaMoneyGateway.class.getName());

        if(is_edit) {
            // Edit mode takes the shared cached entity for this record id and fills it through the
            // gateway's load.
            mDME = DorogaMoneyEntity.CACHE.getUnchecked(doroga_money_rec_id);
            mDoroGate.load(null, mDME,null);
        }
        else {
            mDME = new DorogaMoneyEntity();
            // debit field
            mDME.init(-1737767033, new MoneyValue(0, 0, 100, 2));
        }

        setContentView(R.layout.doroga_money_edit_activity);

        mEdit = (EditText) findViewById(R.id.edSumma);
        mEditComment = (EditText) findViewById(R.id.edComment);

        // Edits go into these separate fields, so the entity changes only when OK is pressed.
        mCash.setInt(mDME.getDebit().getValue().getMoneyNotes());
        mCoins.setInt(mDME.getDebit().getValue().getMoneyCoins());
        mComment.setValue(mDME.getComment().getValue());

        // One EditText drives both the note and coin fields through the money binder.
        mMoneyBinder.bindFields(mCash, mCoins);
        mMoneyBinder.bindEdit(mEdit);

        mCommentBinder.bindField(mComment);
        mCommentBinder.bindEdit(mEditComment);

        mButtonOK = (Button) findViewById(R.id.btnOk);
        mButtonCancel = (Button) findViewById(R.id.btnCancel);

        mButtonOK.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Selecting all lets the first keystroke replace the shown amount.
        mEdit.selectAll();
        mEdit.requestFocus();
        imm.showSoftInput(mEdit, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view == mButtonOK) {
            // Rebuilds the debit from whatever the binder last put into the two fields.
            mDME.getDebit().setValue(new MoneyValue(mCash.getValue().getInt(), mCoins.getValue().getInt(), 100, 2));
            mDME.getComment().setValue(mComment.getValue());

            if(is_edit) {
                // debit and comment fields
                if(mDoroGate.update(new int[] {-1737767033, -1509935054}, mDME)) {
                    mDoroGate.onChange().onInfo();
                }
            }
            else {
                // sector id field
                if(!mDME.init(-81339209, new IntValue(sector_id))) {
                    throw new Error("not inited");
                }

                mDoroGate.create(mDME);
                // The create result is not checked; the change signal is fired in every case.
                mDoroGate.onChange().onInfo();
            }

            // onStart forces the keyboard open, so it is hidden before the screen closes.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            finish();
        }
        else if (view == mButtonCancel) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            finish();
        }
    }
}
