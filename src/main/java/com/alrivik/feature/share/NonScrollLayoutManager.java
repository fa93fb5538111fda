/*
 * A LinearLayoutManager that reports it can't scroll vertically, so a RecyclerView using it
 * ignores vertical scroll gestures; ShareMenuView uses it for its rows.
 */
package com.alrivik.feature.share;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class NonScrollLayoutManager extends LinearLayoutManager {
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    public NonScrollLayoutManager(Context context, int vertical, boolean reverseLayout) {
        super(context, vertical, reverseLayout);
    }
}
