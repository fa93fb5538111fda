/*
 * Spaces the horizontal template row: each item gets the inner gap on its left, the last item gets
 * the edge gap on its right, and the first item's left gap depends on whether the go-edit view is
 * visible.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TextItemSpacingDecoration extends RecyclerView.ItemDecoration {
    final WelleVex2TemplateTextLayout layout;
    final int spacing;
    final int edgeSpacing;

    TextItemSpacingDecoration(WelleVex2TemplateTextLayout textLayout, int intervalPx, int edgePx) {
        super();
        layout = textLayout;
        spacing = intervalPx;
        edgeSpacing = edgePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int idx = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        int edge = edgeSpacing;
        int inner = spacing;
        // E.g. inner 8, edge 16, go-edit hidden, three items: the left offsets are 16, 8, 8 and
        // the right offsets 0, 0, 16.
        if (idx == 0) {
            outRect.left = (WelleVex2TemplateTextLayout.goEditViewOf(layout).getVisibility() == View.VISIBLE) ? inner : edge;
        } else {
            outRect.left = inner;
        }
        if (idx == WelleVex2TemplateTextLayout.adapterOf(layout).getItemCount() - 1) {
            outRect.right = edge;
        } else {
            outRect.right = 0;
        }
    }
}
