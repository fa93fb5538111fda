/*
 * Adds horizontal gaps between the items of a RecyclerView by reading a spacing dimension through
 * the toolbar's context.
 */
package com.norveza.platform.community.quark.publish.post.publish.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;

class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    final ToolbarView toolbar;

    ItemSpaceDecoration(ToolbarView view) {
        toolbar = view;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Uses the layout position, so the gap follows where the view sits: position 0 gets no
        // left offset, and positions 1, 2 and on each get dp_8.
        int position = layoutParams.getViewLayoutPosition();
        // left spacing for every item except the first
        if (position > 0) {
            // getDimension returns pixels as a float, and the cast drops the fractional part; the
            // value is read again on each call.
            outRect.left = (int) toolbar.getContext().getResources().getDimension(R.dimen.dp_8);
        }
    }
}
