/*
 * Gives only the first item of a RecyclerView a left inset of the configured spacing and sets
 * every other item's left inset to zero.
 */
package com.bravadex.android.templates.qk.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class DynamicCategoryItemDecoration extends RecyclerView.ItemDecoration{

    final int spacing;

    DynamicCategoryItemDecoration(DynamicCategoryBookTemplate.DynamicCategoryBookView view, int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
        // A view with no containing holder leaves outRect as passed in.
        if (holder != null) {
            // A holder whose adapter position is unknown reports NO_POSITION (-1), so it takes the
            // zero branch.
            if (holder.getAdapterPosition() == 0) {
                outRect.left = spacing;
            } else {
                outRect.left = 0;
            }
        }
    }
}
