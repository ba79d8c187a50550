/*
 * Lists one sector's road-money entries with a running total, a transport-type spinner and buttons
 * to add an expense or enter a comment. onCreate gets a KurTrspSectEditUsecase for the sector
 * record. It feeds the use case's entry cursor to DorogaMoneyAdapter and its transport-type cursor
 * to TranspSelectBinder, and routes the debit's change signal to onChangeTotal, whose onInfo
 * rewrites tvTotal. The lifecycle methods mute, unmute, block and release onChangeTotal under one
 * BLOCK_ID. The use case is committed on stop, on save-state and on finish. Leaving through back
 * or home is refused while the use case reports that a comment is needed.
 */
package com.cyrario.activities.road_money;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.groundspam.gateways.ObjCursor;
import com.groundspam.kurier.transp.DorogaMoneyEntity;
import com.groundspam.kurier.transp.KurTrspSectEditUsecase;
import com.groundspam.kurier.transp.TranspTypeEntity;
import com.cyrario.R;
import com.cyrario.Repo;

import d2d3.svfbv.values.Value;

import support.synapse.EndPointDelayedWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;
import support.synapse.Synapse;

public final
class DorogaMoneyListActivity
        extends ListActivity
        implements View.OnClickListener, InfoReceiver
{
    public static final String KEY_SECTOR_REC_ID    = DorogaMoneyListActivity.class.getName() + ".Z2S365WF";

    private long    sector_rec_id   = -1;

    private InputMethodManager imm;

    // adapters
    private DorogaMoneyAdapter      mAdapter        = null;
    private TranspSelectBinder      mTrSelBinder;

    // views
    private Spinner mTrSelSpinner;

    /**
     * One id shared by every mute, unmute, block and release call on onChangeTotal.
     */
    private final long BLOCK_ID = Synapse.CREATE_BLOCK_ID();
    /**
     * Forwards debit changes to onInfo after a delay of 100.
     */
    private final EndPointDelayedWeakSynapse onChangeTotal = new EndPointDelayedWeakSynapse(this, 100);
    private TextView tvTotal = null;

    private Button mButtonAddExpence = null;
    private Button mButtonEnterComment = null;

    private KurTrspSectEditUsecase transpUse = null;
    // the cursors opened in onCreate, closed in onDestroy
    private ObjCursor<TranspTypeEntity> tte = null;
    private ObjCursor<DorogaMoneyEntity> doroList = null;

    @Override
    public void onInfo(Info... info_list) {
        if(info_list[0].isFrom(onChangeTotal.SENDER_ID)) {
            // Shows the use case's current debit as its money string.
            tvTotal.setText(transpUse.getTranspData().getDebit().getValue().getMoneyAsString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.doroga_money_list_content);

        final Intent intent = getIntent();
        sector_rec_id = intent.getLongExtra(KEY_SECTOR_REC_ID, -1);

        if(sector_rec_id == -1) {
            throw new AssertionError("invalid extra");
        }

        // onChangeTotal stays muted from here until onStart unmutes it.
        onChangeTotal.mute(BLOCK_ID);

        mButtonAddExpence = (Button) findViewById(R.id.btnAddExpence);
        mButtonAddExpence.setOnClickListener(this);

        mButtonEnterComment = (Button) findViewById(R.id.btnEnterComment);
        mButtonEnterComment.setOnClickListener(this);

        tvTotal = (TextView) findViewById(R.id.tvTotal);

        Object[] rslt = KurTrspSectEditUsecase.getInstance(Info.CREATE_SENDER_ID(), Repo.get(this), sector_rec_id);
        // The first element 1 means success and the second holds the use case; any other result
        // closes the screen.
        if(1 == (int)rslt[0]) {
            transpUse = (KurTrspSectEditUsecase)(rslt[1]);
        }
        else {
            finish();
            // Returning here leaves both cursors null, which onDestroy checks for.
            return;
        }

        // The adapter opens the entry cursor; onDestroy closes it along with the transport-type
        // cursor.
        setListAdapter(mAdapter = new DorogaMoneyAdapter(getLayoutInflater(), doroList = transpUse.getDorogaMoneyList()));

        mTrSelSpinner = (Spinner)findViewById(R.id.spinner);
        tte = transpUse.getTranspTypeList();
        tte.open();
        mTrSelBinder = new TranspSelectBinder(R.layout.spinner_row_text_1_layout, R.id.tvSpnRowCaption, tte);
        // The spinner edits the use case's transport-type field directly.
        mTrSelBinder.bindField(transpUse.getTranspData().getTrasnportType());
        mTrSelBinder.bindSpinner(mTrSelSpinner);

        transpUse.getTranspData().getDebit().onChange().routeTo(onChangeTotal);

        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                imm.hideSoftInputFromWindow(getListView().getWindowToken(), 0);
                doFinish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Blocked before unmuting, then sent one signal so the total is refreshed; onResume
        // releases the block and onPause sets it again.
        onChangeTotal.block(BLOCK_ID);
        onChangeTotal.unmute(BLOCK_ID);
        onChangeTotal.onInfo(); // update view
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        onChangeTotal.release(BLOCK_ID);

        imm.hideSoftInputFromWindow(getListView().getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        onChangeTotal.block(BLOCK_ID);
        super.onPause();
    }

    @Override
    protected void onStop() {
        onChangeTotal.mute(BLOCK_ID);
        onChangeTotal.release(BLOCK_ID);
        // Committing on every stop keeps edits when the user leaves the screen by any route.
        transpUse.commit();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // null when onCreate closed the screen before opening them
        if(tte != null) {
            tte.close();
            doroList.close();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view == mButtonAddExpence) {
            final Intent intent = new Intent(this, DorogaMoneyEditActivity.class);
            // Passing only the sector id opens the edit screen in create mode.
            intent.putExtra(DorogaMoneyEditActivity.KEY_SECTOR_REC_ID, sector_rec_id);
            startActivity(intent);
        }
        else if (view == mButtonEnterComment) {
            final Intent intent = new Intent(this, RoadMoneyCommentActivity.class);
            intent.putExtra(RoadMoneyCommentActivity.KEY_SECTOR_REC_ID, sector_rec_id);
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // commit uncommitted edits
        super.onSaveInstanceState(outState);
        transpUse.commit();


    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    public void doFinish() {
        Value valIsNeedComment = transpUse.isNeedComment().getValue();

        // While a comment is required, a dialog is shown instead and the screen stays open; its OK
        // button only dismisses it.
        if(valIsNeedComment.getBool()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNeutralButton(R.string.btn_ok, null)
                    .setMessage("Превышение транспортнго лимита на сектор! Необходимо ввесли коментарий транспортных расходов.");
            builder.create().show();
        }
        else {
            // Edits are committed before the screen closes.
            transpUse.commit();
            finish();
        }
    }
}
