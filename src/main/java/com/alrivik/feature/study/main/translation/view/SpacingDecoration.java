package com.alrivik.feature.study.main.translation.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DimenUtil;

/**
 * Spaces the pages of the translation result window's horizontal list: every page keeps 8dp on
 * each side, so neighbouring pages never touch while they are dragged.
 */
class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final TransResultWindow window;
    private final int spacing = DimenUtil.dp(8);

    SpacingDecoration(TransResultWindow window) {
        this.window = window;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
