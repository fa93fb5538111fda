/*
 * Adds edge insets to the horizontal book row. The first item gets a 13dp left inset, and the last
 * item, found from the owner's list count, gets a 20dp right inset; items in between get none.
 */
package com.norveza.platform.community.quark.topic.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class BookSpacingDecoration extends RecyclerView.ItemDecoration {
    final TopicTitleBookView owner;

    BookSpacingDecoration(TopicTitleBookView view) {
        owner = view;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
        // Views not yet held by a holder are skipped, leaving outRect as given; a one-item list
        // gets both insets.
        if (viewHolder != null) {
            int p = viewHolder.getAdapterPosition();
            if (p == 0) {
                outRect.left = owner.dpToPx(13);
            } else {
                outRect.left = 0;
            }
            if (p == owner.bookList.getItemCount() - 1) {
                outRect.right = owner.dpToPx(20);
            } else {
                outRect.right = 0;
            }
        }
    }
}
