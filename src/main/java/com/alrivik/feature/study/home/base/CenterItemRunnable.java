/*
 * When run, tells TrackerHolder an item has settled and, if an item view was given, passes that
 * view's position from layoutManager to GalleryLayoutManager.updateCurrentPosition for the
 * callback's owner, then sends currentPositionOf(owner) to the owner's position-change listener.
 */
package com.alrivik.feature.study.home.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import tabstate.TrackerHolder;

public final class CenterItemRunnable implements Runnable {

    public final GalleryLayoutManager.ItemScrollListener callback;

    public final View itemView;

    public final RecyclerView.LayoutManager layoutManager;

    public CenterItemRunnable(GalleryLayoutManager.ItemScrollListener callback, View itemView,
                              RecyclerView.LayoutManager layoutManager) {
        this.callback = callback;
        this.itemView = itemView;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void run() {
        GalleryLayoutManager.ItemScrollListener callback = this.callback;
        View view = this.itemView;
        GalleryLayoutManager host = callback.owner;
        TrackerHolder.getInstance().onItemSettled();
        // With a null view only the tracker is told; the position and listener are left alone.
        if (view != null) {
            GalleryLayoutManager.updateCurrentPosition(host, layoutManager.getPosition(view));
            // Without a listener the position is still updated but nobody is notified.
            if (GalleryLayoutManager.positionChangeListenerOf(host) != null) {
                GalleryLayoutManager.positionChangeListenerOf(host).onPositionChanged(GalleryLayoutManager.currentPositionOf(host));
            }
        }
    }

}
