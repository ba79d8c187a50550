/*
 * Joins two cursors into one RecyclerView list: the rows of the first part, then one delimiter,
 * then the rows of the second part. With N first-part rows and M second-part rows, positions 0 to
 * N-1 map to the first cursor and N is the delimiter. Positions N+1 to N+M map to the second
 * cursor at position minus N minus 1, and a null cursor counts as zero rows. The fragment's
 * loaders swap cursors in through swapFirstPart and swapSecondPart, and each swap redraws the
 * whole list.
 */
package com.cyrario.mainmenu.fragments.active_sector;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrario.R;

public final class CapacitiesListAdapter
    extends RecyclerView.Adapter<AdapterViewHolder>
{
    private LayoutInflater mLayoutInflater = null;
    /**
     * Either cursor may be null before its loader finishes or after it resets.
     */
    private Cursor firstPart = null;
    private Cursor secondPart = null;

    public CapacitiesListAdapter(Context context)
    {
        mLayoutInflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Hands the old cursor back to the caller instead of closing it.
     */
    public Cursor swapFirstPart(Cursor cursor)
    {
        Cursor result = firstPart;
        firstPart = cursor;
        notifyDataSetChanged();
        return result;
    }

    public Cursor swapSecondPart(Cursor cursor)
    {
        Cursor result = secondPart;
        secondPart = cursor;
        notifyDataSetChanged();
        return result;
    }

    public boolean isPosFirstPart(int position)
    {
        if (firstPart != null)
            return (position >= 0 &&
                    position < firstPart.getCount());
        return false;
    }

    /**
     * Example: N=3 and M=2 give second-part positions 4 and 5, since 3 < p < 6; with no first
     * cursor the range is 1 to M.
     */
    public boolean isPosSecondPart(int position)
    {
        if (secondPart != null) {
            if (firstPart != null) {
                return (firstPart.getCount() < position &&
                        position < firstPart.getCount() +
                        secondPart.getCount() + 1);
            } else
                return (position > 0 &&
                            position < secondPart.getCount() + 1);
        }
        return false;
    }

    /**
     * With no first cursor the delimiter sits at 0, and it is the only item when both cursors are
     * null.
     */
    public boolean isPosDelimiter(int position)
    {
        if (this.firstPart != null)
            return this.firstPart.getCount() == position;
        return position == 0;
    }

    /**
     * Only meaningful when isPosSecondPart is true. Example: N=3 and position 5 give 5-3-1 = 1.
     */
    public int translateIntoPosSecondPart(int position)
    {
        if (this.firstPart != null)
            return position - this.firstPart.getCount() - 1;
        return position - 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 1 is the delimiter and type 0 a capacity row; onCreateViewHolder and
        // onBindViewHolder switch on these same values.
        if (isPosDelimiter(position))
            return 1;
        else
            return 0;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType)
    {
        View resultView;
        switch (viewType) {
        case 0:
            resultView = mLayoutInflater
                    .inflate(R.layout.active_sector_capacity_list_row,
                            parent, false);
            break;
        case 1:
            resultView = mLayoutInflater
                    .inflate(R.layout.delimiter_yellow_black,
                            parent, false);
            break;
        default:
            throw new Error("invalid " + viewType);
        }
        AdapterViewHolder result =
                new AdapterViewHolder(resultView);
        // Only row holders are recycled; the delimiter holder is not reused.
        result.setIsRecyclable(viewType == 0);
        return result;
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position)
    {
        switch (holder.getItemViewType()) {
        case 0: {
            // A new wrapper is built around the holder's view on every bind and then filled from
            // the cursor row.
            CapacityListRowL2ViewWrapper layout =
                    new CapacityListRowL2ViewWrapper(
                            holder.itemView);
            if (isPosFirstPart(position)) {
                boolean success = firstPart.moveToPosition(position);
                // If the cursor cannot move, nothing is filled and the view keeps what it showed
                // before.
                if (success) {
                    DQ_CapacityRow data = new DQ_CapacityRow(
                            firstPart);
                    layout.fillBy(data);
                }
                break;
            }
            if (isPosSecondPart(position)) {
                int posSecondPart = translateIntoPosSecondPart(position);
                boolean success = secondPart.moveToPosition(posSecondPart);
                if (success) {
                    DQ_CapacityRow data = new DQ_CapacityRow(
                            secondPart);
                    layout.fillBy(data);
                }
                break;
            }
            // A row type at a position in neither part is treated as a programming error.
            throw new Error("invalid pos " + position);
        }
        case 1:
            // The delimiter layout needs no data.
            break;
        default:
            throw new Error("invalid " + holder.getItemViewType());
        }
    }

    /**
     * Returns RecyclerView.NO_ID for the delimiter or for a row the cursor cannot move to.
     */
    @Override
    public long getItemId(int position)
    {
        // The id is the row's f_rec_id, read the same way as in onBindViewHolder.
        if (isPosFirstPart(position)) {
            boolean success = firstPart.moveToPosition(position);
            if (success) {
                DQ_CapacityRow data = new DQ_CapacityRow(
                        firstPart);
                return data.get_f_rec_id();
            } else {
                return RecyclerView.NO_ID;
            }
        }
        if (isPosSecondPart(position)) {
            int posSecondPart = translateIntoPosSecondPart(position);
            boolean success = secondPart.moveToPosition(posSecondPart);
            if (success) {
                DQ_CapacityRow data = new DQ_CapacityRow(
                        secondPart);
                return data.get_f_rec_id();
            } else {
                return RecyclerView.NO_ID;
            }
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public int getItemCount()
    {
        // Example: N=3 and M=2 give 1+3+2 = 6 items.
        int result = 1; // разделитель
        if (firstPart != null) result += firstPart.getCount();
        if (secondPart != null) result += secondPart.getCount();
        return result;
    }
}
