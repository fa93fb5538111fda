package com.alrivik.feature.study.edit.tranlate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.view.HorizontalAverageLayout;

/**
 * The tool row of the translate panel: the width is shared by the number of tools the panel
 * will hold, set before they are added, so the items keep their size while the row fills.
 */
public class TransHorizontalAverageLayout extends HorizontalAverageLayout {
    private int totalSize;

    public TransHorizontalAverageLayout(@NonNull Context context, int itemWidth) {
        super(context, itemWidth);
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = Math.max(0, totalSize);
        requestLayout();
    }

    public void clear() {
        clearItems();
    }

    @Override
    protected int getShareCount() {
        return Math.max(totalSize, super.getShareCount());
    }
}
