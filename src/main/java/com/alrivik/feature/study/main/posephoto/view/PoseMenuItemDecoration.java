/*
 * Spaces a RecyclerView's items apart by giving every item except the one at adapter position 0 a
 * left offset of DimenUtil.dp(8).
 */
package com.alrivik.feature.study.main.posephoto.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DimenUtil;

public class PoseMenuItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
        // A view with no holder keeps the zero offsets RecyclerView passed in.
        if (viewHolder == null) {
            return;
        }
        if (viewHolder.getAdapterPosition() != 0) {
            outRect.left = DimenUtil.dp(8);
        }
    }
}
