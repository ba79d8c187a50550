/*
 * Lets the user edit the transport comment of one sector. onCreate reads the sector id through the
 * sector gateway, given the record id from the intent. It then opens the transport data for that
 * sector, takes the first row's entity from the cache, loads it, and binds its comment field
 * directly to the EditText. If either lookup fails, an error is recorded and the screen finishes.
 * OK and home only hide the keyboard and finish.
 */
package com.cyrario.activities.road_money;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.groundspam.gateways.ObjCursor;
import com.groundspam.kurier.sector.KurSectorEntitiesGateway;
import com.groundspam.kurier.sector.KurierSectorEntity;
import com.groundspam.kurier.transp.TranspDataEntity;
import com.groundspam.kurier.transp.TranspDataGateway;
import com.cyrario.R;
import com.cyrario.Repo;
import com.cyrario.database.HttpErrorRecord;

import d2d3.svfbv.binders.StrNullEditBinder;

public final
class RoadMoneyCommentActivity extends Activity implements View.OnClickListener {

    public static final String KEY_SECTOR_REC_ID    = DorogaMoneyListActivity.class.getName() + ".bN4hRFMa";

    private InputMethodManager imm;

    private long    sector_rec_id   = -1;

    private TranspDataGateway mTranspGate = null;
    private TranspDataEntity mTDE= null;
    private final StrNullEditBinder mComntBinder = new StrNullEditBinder();

    private EditText mCommentEditor = null;
    private Button btnOk = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        final Intent intent = getIntent();
        sector_rec_id = intent.getLongExtra(KEY_SECTOR_REC_ID, -1);

        if(sector_rec_id == -1) {
            throw new AssertionError("invalid extra");
        }

        setContentView(R.layout.doroga_money_comment_input_activity);

        final KurSectorEntitiesGateway sectorGate = (KurSectorEntitiesGateway)Repo.get(this).getGateway(KurSectorEntitiesGateway.class.getName());
        final KurierSectorEntity sector = new KurierSectorEntity();
        // Only the record id is set; load then fills in the one field requested.
        sector.get_sector_rec_id().setLong(sector_rec_id);
        // load the sector id field
        if(!sectorGate.load(new int[]{593765820}, sector, null)) {
            // Records the failure with code 951 through HttpErrorRecord, then closes the screen.
            HttpErrorRecord.pushThrowable(this, new Exception("not exist"), 951);
            finish();
            return;
        }

        mTranspGate = (TranspDataGateway)Repo.get(this).getGateway(TranspDataGateway.class.getName());

        final ObjCursor<TranspDataEntity> mTDEList = mTranspGate.obtainForSector(null, sector.get_sector_id().getValue().getInt());

        mTDEList.open();
        // The finally block closes the cursor on every path, including the early return.
        try {
            if(mTDEList.moveToFirst()) {
                // transport data record id column
                final TranspDataEntity tde = mTDE = TranspDataEntity.CACHE.getUnchecked(mTDEList.getValue(-906165679).getLong());
                mTranspGate.load(null, tde, null);
            }
            else {
                HttpErrorRecord.pushThrowable(this, new Exception("not exist"), 951);
                finish();
                return;
            }
        }
        finally {
            mTDEList.close();
        }

        mCommentEditor = (EditText)findViewById(R.id.edTranspComment);
        mComntBinder.bindEdit(mCommentEditor);
        // Unlike the entry edit screen, the binder writes straight into the cached entity's
        // comment field, with no separate local copy.
        mComntBinder.bindField(mTDE.getComment());

        btnOk = (Button)findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                imm.hideSoftInputFromWindow(mCommentEditor.getWindowToken(), 0);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Focus and a forced keyboard are requested each time the screen starts.
        mCommentEditor.requestFocus();
        imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        if (view == btnOk) {
            // Hides the keyboard that onStart forced open before closing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            finish();
        }
    }
}
