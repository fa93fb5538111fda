package com.norveza.platform.widgets.recycler;

import android.view.View;

/**
 * The holder of a bookshelf item delegate's row: a {@link SimpleViewHolder} around its itemView.
 */
public class ItemViewHolder extends SimpleViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
