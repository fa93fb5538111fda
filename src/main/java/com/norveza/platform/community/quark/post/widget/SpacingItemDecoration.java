/*
 * RecyclerView decoration that puts a fixed gap below every item and an extra top gap above only
 * the first adapter position.
 */
package com.norveza.platform.community.quark.post.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Offset in pixels applied under every item.
     */
    private final int bottomSpacing;
    /**
     * Offset in pixels applied only above position 0.
     */
    private final int firstTopSpacing;

    public SpacingItemDecoration(int bottomSpacing, int firstTopSpacing) {
        this.bottomSpacing = bottomSpacing;
        this.firstTopSpacing = firstTopSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // View.NO_ID and RecyclerView.NO_POSITION are both -1, so a view being removed keeps its
        // default zero offsets.
        if (position == View.NO_ID) {
            return;
        }

        outRect.bottom = this.bottomSpacing;
        // Each other position sets top to 0, so with (16, 24) the first item gets top 24 and every
        // item gets bottom 16.
        if (position == 0) {
            outRect.top = this.firstTopSpacing;
        } else {
            outRect.top = 0;
        }
    }
}
