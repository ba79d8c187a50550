/*
 * Shows a sector's road-money entries in a ListView, reading each row straight from an ObjCursor:
 * the debit as notes.coins, the comment, and a delete and an edit button. The constructor opens
 * the cursor and routes its change signal through a delayed synapse back into onInfo, which
 * reopens the cursor and calls notifyDataSetChanged so the list redraws. Delete asks for
 * confirmation, removes the record through the gateway from Repo and fires that gateway's change
 * signal. Edit starts DorogaMoneyEditActivity with the record id. getItemId and getView both move
 * the shared cursor, so its position is only meaningful within one call.
 */
package com.cyrario.activities.road_money;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.groundspam.gateways.ObjCursor;
import com.groundspam.kurier.transp.DorogaMoneyEntity;
import com.groundspam.kurier.transp.DorogaMoneyGateway;
import com.cyrario.R;
import com.cyrario.Repo;

import d2d3.svfbv.values.Value;

import support.synapse.EndPointDelayedWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;

public final
class DorogaMoneyAdapter extends BaseAdapter implements InfoReceiver {

    /**
     * Receives the cursor's change signal and passes it to onInfo after a delay of 750; onInfo
     * tells it apart by its SENDER_ID.
     */
    private final EndPointDelayedWeakSynapse onChangeDoro = new EndPointDelayedWeakSynapse(this, 750);

    private final LayoutInflater mLayoutInflater;
    private final ObjCursor<DorogaMoneyEntity> mDoroList;

    public DorogaMoneyAdapter(final LayoutInflater layoutInflater,
                              final ObjCursor<DorogaMoneyEntity> doroList)
    {
        this.mLayoutInflater = layoutInflater;

        this.mDoroList = doroList;
        // The adapter opens the cursor itself; DorogaMoneyListActivity closes the same cursor in
        // its onDestroy.
        doroList.open();

        doroList.onChange().routeTo(onChangeDoro);
    }

    @Override
    public int getCount() {
        // A closed cursor counts as zero rows, so the list shows empty instead of reading from it.
        return mDoroList.isOpen() ? mDoroList.count() : 0;
    }

    @Override
    public Object getItem(final int i) {
        // No entity is handed out; rows are bound from the cursor in getView, and the record id is
        // available through getItemId.
        return null;
    }

    @Override
    public long getItemId(final int i) {
        // Gives -1 both when the cursor is closed and when it cannot reach position i.
        if(mDoroList.isOpen()) {
            if (mDoroList.moveToPosition(i)) {
                // record id column
                return mDoroList.getValue(1107512728).getLong();
            }
            else {
                return -1;
            }
        }
        else {
            return -1;
        }
    }

    // left-pads the coins with zeros up to field_len digits
    private String coinsIntToStr(int coins, final int field_len) {
        final StringBuilder sb = new StringBuilder(field_len + 4);

        final String str_coins = String.valueOf(coins);

        // Adds zeros while the digit count is below field_len: coins 5 with field_len 2 gives
        // "05", while coins 123 gives "123" with no padding and no truncation.
        for (int czeros = field_len - str_coins.length(); czeros > 0; --czeros) {
            sb.append('0');
        }

        sb.append(str_coins);

        return sb.toString();
    }

    @Override
    public View getView(final int i, final View view, final ViewGroup viewGroup) {
        View result = null;

        // A recycled row is reused; otherwise a new one is inflated without attaching it, since
        // the ListView attaches it.
        if(view != null) {
            result = view;
        }

        if(null == result) {
            result = mLayoutInflater.inflate(R.layout.doroga_money_list_content_row,
                    viewGroup,
                    false);
        }

        // With the cursor closed, the row is returned without any data bound.
        if(mDoroList.isOpen()) {
            if(mDoroList.moveToPosition(i)) {
                final DorogaMoneyEntity doro = mDoroList.entity();

                final TextView balans = (TextView) result.findViewById(R.id.tvBalance);
                final int mon  = doro.getDebit().getValue().getMoneyNotes();
                final int coins = doro.getDebit().getValue().getMoneyCoins();
                // For example, 12 notes and 5 coins are shown as "12.05".
                balans.setText(String.valueOf(mon) + "." + coinsIntToStr(coins, 2));

                final TextView coment = (TextView) result.findViewById(R.id.tvComent);
                final Value valComent = doro.getComment().getValue();
                // A comment that is not a string is shown as empty, so a recycled row does not
                // keep the previous row's comment.
                if(valComent.type() == Value.TYPE_STRING) {
                    coment.setText(valComent.getStr());
                }
                else  {
                    coment.setText("");
                }

                final ImageButton btnDelete = (ImageButton) result.findViewById(R.id.btnDelete);
                // Both listeners are replaced on every bind so a recycled row acts on its current
                // record; the confirm message reuses the texts just shown.
                btnDelete.setOnClickListener(new OnDeleteRecord(doro.getRecId().getValue().getLong(),
                        balans.getText().toString() + ", " + coment.getText().toString()));

                final ImageButton btnEdit = (ImageButton) result.findViewById(R.id.btnEdit);
                btnEdit.setOnClickListener(new OnEditRecord(doro.getRecId().getValue().getLong()));
            }
            else {
                // A position the open cursor cannot reach is treated as fatal.
                throw new Error("invalid pos");

            }
        }

        return result;
    }

    @Override
    public void onInfo(Info... info_list) {

        // Only the first Info is checked; reopening the cursor makes it read the rows again before
        // the list redraws.
        if(info_list[0].isFrom(onChangeDoro.SENDER_ID)) {
            mDoroList.close();
            mDoroList.open();
            notifyDataSetChanged();
        }
    }

    private static final
    class OnDeleteRecord implements View.OnClickListener {

        private final long   f_doroga_rec_id;
        private final String f_additional_message;

        public
        OnDeleteRecord(final long doroga_rec_id, final String msg) {
            f_doroga_rec_id = doroga_rec_id;
            f_additional_message = msg;
        }


        @Override
        public void onClick(final View view) {
            final Context context = view.getContext();
            new AlertDialog.Builder(context)
                    .setTitle(R.string.doroga_money_rec_delete_title)
                    .setMessage(context.getString(R.string.doroga_money_rec_delete_question) + "\n" + f_additional_message)
                    .setPositiveButton(R.string.doroga_money_rec_delete_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The gateway is looked up at click time, from the clicked view's
                            // context.
                            final DorogaMoneyGateway doroGate = (DorogaMoneyGateway)Repo.get(context).getGateway(DorogaMoneyGateway.class.getName());
                            if (doroGate.delete(OnDeleteRecord.this.f_doroga_rec_id)) {
                                // Observers of the gateway are signalled only when delete reports
                                // that a record was removed.
                                doroGate.onChange().onInfo();
                            }
                        }
                    })
                    .setNegativeButton(R.string.doroga_money_rec_delete_no, null)
                    .show();
        }
    }

    private static final
    class OnEditRecord implements View.OnClickListener {

        private final long   f_doroga_rec_id;

        public
        OnEditRecord(final long doroga_rec_id) {
            f_doroga_rec_id = doroga_rec_id;
        }


        @Override
        public void onClick(final View view) {
            final Context context = view.getContext();
            final Intent intent = new Intent(context, DorogaMoneyEditActivity.class);
            // Passing only the record id, without a sector id, puts the edit screen into edit
            // mode.
            intent.putExtra(DorogaMoneyEditActivity.KEY_DOR_MON_REC_ID, f_doroga_rec_id);
            context.startActivity(intent);
        }
    }
}
