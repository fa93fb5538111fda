package com.talvovex.xlist.base;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The lists' StaggeredGridLayoutManager: as {@link ExLinearLayoutManager}, a layout pass that meets
 * an adapter changed behind its back (RecyclerView's "inconsistency detected"
 * IndexOutOfBoundsException) is logged and skipped instead of crashing the page; the next pass
 * lays the list out again.
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private static final String TAG = "ExStaggeredGridLayoutManager";

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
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
