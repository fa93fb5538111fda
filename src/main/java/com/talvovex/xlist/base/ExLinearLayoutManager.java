package com.talvovex.xlist.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The lists' LinearLayoutManager: a layout pass that meets an adapter changed behind its back
 * (RecyclerView's "inconsistency detected" IndexOutOfBoundsException) is logged and skipped instead
 * of crashing the page; the next pass lays the list out again.
 */
public class ExLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "ExLinearLayoutManager";

    public ExLinearLayoutManager(Context context) {
        super(context);
    }

    public ExLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ExLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "onLayoutChildren: " + e);
        }
    }
}
