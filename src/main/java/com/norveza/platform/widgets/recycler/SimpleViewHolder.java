/*
 * Plain view holder that only wraps an item view, for adapters needing no cached children.
 */
package com.norveza.platform.widgets.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
