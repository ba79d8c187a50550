/*
 * Presents an IssueGazetDataset as a list. Position 0 is a header with the person's name, and each
 * later position shows one gazet, so the gazet index is the position minus 1. Each row's EditText
 * is bound, through an IntEditBinder kept in a shared BinderSet, to that gazet's integer field.
 * Edits therefore land in the object that IssueGazetDataset.write later reads.
 */
package com.cyrario.activities.issue_gaz;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrario.R;

import d2d3.svfbv.binders.BinderSet;
import d2d3.svfbv.binders.IntEditBinder;

public final class IssuedGazetsAdapter extends BaseAdapter
{
    /**
     * Binders live as long as the adapter and are reused across rows as views are recycled.
     */
    private final BinderSet mBinderSet = new BinderSet();
    private IssueGazetDataset mDataset = null;
    private LayoutInflater mLayoutInflater = null;

    public IssuedGazetsAdapter(LayoutInflater inflater)
    {
        if (inflater == null)
        {
            throw new AssertionError("Inflater cant be null");
        }
        mLayoutInflater = inflater;
    }

    public synchronized void setDataset(IssueGazetDataset dataset)
    {
        mDataset = dataset;
        notifyDataSetChanged();
    }

    @Override
    public synchronized int getCount()
    {
        if (null == mDataset)
        {
            return (0);
        }
        // The extra item is the header, so an empty dataset still gives a count of 1.
        return mDataset.countGazet() + 1;
    }

    @Override
    public synchronized Object getItem(int position)
    {
        return null;
    }

    @Override
    public synchronized long getItemId(int position)
    {
        return position;
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent)
    {
        // The header is inflated fresh each time and never recycled. getCount is 0 without a
        // dataset, so mDataset is non-null whenever this runs.
        if (position == 0)
        {
            // textViewHeader
            View nodeHeader = mLayoutInflater.inflate(R.layout.people_gazet_header, parent, false);
            TextView tvFIO = (TextView) nodeHeader.findViewById(R.id.tvFIO);
            tvFIO.setText(mDataset.get_fio());

            return (nodeHeader);
        }

        // standard row
        LinearLayout node;
        // Only views with the row id are reused, so a header view passed back as convertView never
        // becomes a row.
        if (convertView instanceof LinearLayout && convertView.getId() == R.id.people_gazet_row)
        {
            node = (LinearLayout) convertView;
        } else
        {
            node = (LinearLayout) mLayoutInflater.inflate(R.layout.people_gazet_row, parent, false);
        }

        // get gazet data values
        IssueGazetData gazetaData = mDataset.getGazeta(position - 1);

        // show gazet Title
        TextView tvGazetTitle = (TextView) node.findViewById(R.id.gazet_title);
        tvGazetTitle.setText(gazetaData.get_gazeta_name());

        // show gazets edit view
        EditText etGazetRegister = (EditText) node.findViewById(R.id.gazet_register);

        // Unbinding first detaches this recycled EditText from whatever binder served its previous
        // position. A new IntEditBinder(0) is created and added to the set only when
        // findFreeInstanceOf returns null.
        mBinderSet.unbindView(etGazetRegister);
        IntEditBinder intEditBinder = (IntEditBinder) mBinderSet.findFreeInstanceOf(IntEditBinder.class);
        if (intEditBinder == null)
        {
            intEditBinder = new IntEditBinder(0);
            mBinderSet.add(intEditBinder);
        }

        // bind all
        intEditBinder.bindEdit(etGazetRegister);
        // The bound field is the IssueGazetData object held by the dataset, the value write stores
        // for this gazet.
        intEditBinder.bindField(gazetaData.getGazetIssued());

        return (node);
    }
}
