package com.norveza.platform.widgets.recycler;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** Click on a list item: the holder that was tapped and its adapter position. */
public interface ErrorHandler {

    /** @return true when the click was handled */
    boolean onItemClick(@Nullable RecyclerView.ViewHolder item, int pos);

    /** Hands the click to {@link #onItemClick}; @return true when the click was handled */
    default boolean handle(@Nullable RecyclerView.ViewHolder item, int pos) {
        return onItemClick(item, pos);
    }
}
