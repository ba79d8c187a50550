/*
 * Plain holder wrapping a row or delimiter view, with no state of its own.
 */
package com.cyrario.mainmenu.fragments.active_sector;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterViewHolder extends RecyclerView.ViewHolder {
    public AdapterViewHolder(View itemView)
    {
        super(itemView);
    }
}
