/*
 * Decides when to ask an ASMediaAlbumRecyclerView for more album items as the user scrolls it,
 * using only static accessors on that view. onScrolled records the last visible position through
 * setLastPosition, and both callbacks read it back with getLastPosition. A load fires mid-scroll
 * when the end is near and the scroll moves forward, or on coming to rest near the end. It also
 * fires on rest when the load state is 4 and the last item is showing. Each time, the load state
 * is set to 1 before notifyLoadMore is called.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class AlbumScrollListener extends RecyclerView.OnScrollListener {
    /**
     * The view whose state is read and written; the callbacks use this rather than their
     * RecyclerView argument.
     */
    final ASMediaAlbumRecyclerView recyclerView;

    AlbumScrollListener(ASMediaAlbumRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Both branches need the list to be idle and getCanLoadMore to be true. This one needs
        // isNearEnd and isStateCanLoadMore. The else-if instead needs load state 4 and isLastItem,
        // so it can fire where isStateCanLoadMore would not.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && ASMediaAlbumRecyclerView.isNearEnd(this.recyclerView, ASMediaAlbumRecyclerView.getLastPosition(this.recyclerView)) && this.recyclerView.isStateCanLoadMore() && ASMediaAlbumRecyclerView.getCanLoadMore(this.recyclerView)) {
            ASMediaAlbumRecyclerView.setLoadState(this.recyclerView, 1);
            this.recyclerView.notifyLoadMore();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE && ASMediaAlbumRecyclerView.getLoadState(this.recyclerView) == 4 && ASMediaAlbumRecyclerView.isLastItem(this.recyclerView, ASMediaAlbumRecyclerView.getLastPosition(this.recyclerView)) && ASMediaAlbumRecyclerView.getCanLoadMore(this.recyclerView)) {
            ASMediaAlbumRecyclerView.setLoadState(this.recyclerView, 1);
            this.recyclerView.notifyLoadMore();
        }

        if (this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            SnapHelper snapHelper = ASMediaAlbumRecyclerView.getSnapHelper(this.recyclerView);
            if (snapHelper != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                View snapView = snapHelper.findSnapView(layoutManager);
                if (null != snapView) {
                    layoutManager.getPosition(snapView);
                }
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            // The position is stored on every scroll so that onScrollStateChanged, which gets no
            // deltas, can test it when the list comes to rest.
            ASMediaAlbumRecyclerView.setLastPosition(this.recyclerView, layoutManager.findLastVisibleItemPosition());
            boolean canLoadMore = false;
            // Only the delta along the scroll axis counts, and only a positive one. Scrolling back
            // towards the start never triggers a load.
            if (layoutManager.canScrollHorizontally()) {
                canLoadMore = ASMediaAlbumRecyclerView.isNearEnd(this.recyclerView, ASMediaAlbumRecyclerView.getLastPosition(this.recyclerView)) && dx > 0 && this.recyclerView.isStateCanLoadMore() && ASMediaAlbumRecyclerView.getCanLoadMore(this.recyclerView);
            } else {
                canLoadMore = ASMediaAlbumRecyclerView.isNearEnd(this.recyclerView, ASMediaAlbumRecyclerView.getLastPosition(this.recyclerView)) && dy > 0 && this.recyclerView.isStateCanLoadMore() && ASMediaAlbumRecyclerView.getCanLoadMore(this.recyclerView);
            }
            if (canLoadMore) {
                ASMediaAlbumRecyclerView.setLoadState(this.recyclerView, 1);
                this.recyclerView.notifyLoadMore();
            }
        }
    }
}
