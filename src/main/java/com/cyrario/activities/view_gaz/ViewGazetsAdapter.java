/*
 * Shows each row of a cursor as an issued or withdrawn entry. It reads the type (DQmqHJ), count
 * (WeMkw3), status (E5uMM5) and time (NkdNzs) of the row, picks a layout by type, and fills in the
 * count, time and a status text. The activity replaces the cursor through swapCursor whenever a
 * load finishes. Cursor access is synchronized so that a swap cannot happen while a row is being
 * read.
 */
package com.cyrario.activities.view_gaz;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrario.R;

public final class ViewGazetsAdapter extends BaseAdapter {
    private Cursor mCursor = null;
    private LayoutInflater mLayoutInflater = null;

    public ViewGazetsAdapter(final LayoutInflater layoutInflater) {
        if (layoutInflater==null){
            throw new AssertionError("Layout inflater can't be null");
        }
        mLayoutInflater = layoutInflater;
    }//ViewGazetsAdapter

    /**
     * The previous cursor is returned without being closed, so closing it is left to the caller.
     */
    public synchronized Cursor swapCursor(final Cursor c){
        final Cursor old_cursor = mCursor;
        mCursor = c;
        notifyDataSetChanged();
        return old_cursor;
    }//swapCursor

    @Override
    public synchronized int getCount() {
        // With no cursor the list is empty, so getView is not asked for rows until a cursor has
        // been swapped in.
        if (mCursor==null){ return 0; }
        return mCursor.getCount();
    }//getCount

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public synchronized long getItemId(int position) {
        // Returns -1 when there is no cursor or the position lies outside it; otherwise returns
        // the row's _id.
        if (mCursor==null){ return -1; }
        if (mCursor.moveToPosition(position)){
            return mCursor.getLong( mCursor.getColumnIndexOrThrow("_id") );
        }
        return -1;
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is inflated for every row, because the two row
        // types use different layouts.
        if (mCursor.moveToPosition(position)){
            int count_type,count;
            int status;
            String count_time;
            count_type = mCursor.getInt(mCursor.getColumnIndexOrThrow("DQmqHJ"));
            count = mCursor.getInt(mCursor.getColumnIndexOrThrow("WeMkw3"));
            status = mCursor.getInt(mCursor.getColumnIndexOrThrow("E5uMM5"));
            // This placeholder is shown when NkdNzs is NULL in the row.
            count_time = "0000-00-00 00:00:00";
            int column_index = mCursor.getColumnIndexOrThrow("NkdNzs");
            if (mCursor.isNull(column_index)==false){
                count_time = mCursor.getString(column_index);
            }//if (mCursor.isNull(column_index)==false)
            final View result;
            // A count_type of 0 marks an issued row and 1 marks a withdrawn row; any other value
            // throws Error.
            switch(count_type){
                case 0:{// выдано
                    result = mLayoutInflater.inflate(R.layout.vidano_gazet_row, parent, false);
                    TextView gazetRegTextView;
                    gazetRegTextView = (TextView)result.findViewById(R.id.gazet_register);
                    gazetRegTextView.setText( String.valueOf(count) );
                    gazetRegTextView = (TextView) result.findViewById(R.id.gazet_time);
                    gazetRegTextView.setText(count_time);
                    TextView textViewStatus = (TextView) result.findViewById(R.id.statusResultText);
                    // Status 0 shows the wait text, 1 shows the confirmed text, and 2 shows the
                    // dismiss text and also grays the row background. Any other status throws
                    // Error.
                    switch(status){
                        case 0:{
                            textViewStatus.setText(R.string.account_papers_status_wait);
                        }break;
                        case 1:{
                            textViewStatus.setText( R.string.account_papers_status_confirmed);
                        }break;
                        case 2:{
                            textViewStatus.setText(R.string.account_papers_status_dismiss);
                            result.setBackgroundResource(R.drawable.button_5_gray);
                        }break;
                        default:
                            throw new Error("UNKNOWN STATUS CODE: "+status);
                    }// switch(status)

                }break;//case 0
                case 1:{// изъято
                    result = mLayoutInflater.inflate(R.layout.izyato_gazet_row, parent, false);
                    TextView gazetRegTextView;
                    gazetRegTextView = (TextView) result.findViewById(R.id.gazet_register);
                    // A withdrawn count is shown with a minus sign, so a count of 5 is displayed
                    // as "-5".
                    gazetRegTextView.setText( "-"+String.valueOf(count) );
                    gazetRegTextView = (TextView) result.findViewById(R.id.gazet_time);
                    gazetRegTextView.setText(count_time);
                    TextView textViewStatus = (TextView) result.findViewById(R.id.statusResultText);
                    switch(status){
                        case 0:{
                            textViewStatus.setText(R.string.account_papers_status_wait);
                        }break;
                        case 1:{
                            textViewStatus.setText( R.string.account_papers_status_confirmed);
                        }break;
                        case 2:{
                            textViewStatus.setText(R.string.account_papers_status_dismiss);
                            result.setBackgroundResource(R.drawable.button_5_gray);
                        }break;
                        default:
                            throw new Error("UNKNOWN STATUS CODE: "+status);
                    }// switch(status)
                }break;//case 1
                default:
                    throw new Error("Invalid count type: "+count_type);
            }// switch(count_type)
            return result;
        }else{// if (mCursor.moveToPosition(position))
            // When moveToPosition fails, a plain TextView is shown in place of a crashed row.
            final TextView result = new TextView(mLayoutInflater.getContext());
            result.setText("<no data>");
            return result;
        }// if (mCursor.moveToPosition(position))else
    }//getView
}
