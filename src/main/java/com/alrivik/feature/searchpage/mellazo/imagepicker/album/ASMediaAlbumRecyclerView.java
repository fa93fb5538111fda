/*
 * A RecyclerView that keeps load-more state: a state code, a can-load flag, a threshold offset and
 * a last position, plus an optional PagerSnapHelper. Package code reads and writes this state
 * through static accessors that take the view as an argument. Public setters and the markLoad
 * methods let callers change the flag, offset and state. Each constructor registers an
 * AlbumScrollListener built with this view. The end-of-list checks work only with a
 * LinearLayoutManager and return false for any other layout manager.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.searchpage.mellazo.imagepicker.AlbumActionListener;

public class ASMediaAlbumRecyclerView extends RecyclerView {
    // 加载状态
    public static final int STATE_IDLE = 0;
    public static final int STATE_FINISH = 3;
    public static final int STATE_LOAD_MORE_START = 4;

    public interface LoadMoreListener {
    }

    public interface PageChangeListener {
    }

    private int loadState = STATE_IDLE;
    private LoadMoreListener loadMoreListener;
    private int lastPosition = 0;
    // 设置最后是否可以加载
    private boolean canLoadMore = true;

    /**
     * Distance from the end of the list at which isNearEnd reports true; setLoadOffsetSize
     * replaces it.
     */
    private int loadOffset = 15;

    private PagerSnapHelper snapHelper;

    public ASMediaAlbumRecyclerView(Context context) {
        super(context);
        addOnScrollListener(new AlbumScrollListener(this));
    }

    public ASMediaAlbumRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new AlbumScrollListener(this));
    }

    // Package-level access to the scroll and load state
    static boolean getCanLoadMore(ASMediaAlbumRecyclerView view) {
        return view.canLoadMore;
    }

    static int getLastPosition(ASMediaAlbumRecyclerView view) {
        return view.lastPosition;
    }

    static int getLoadState(ASMediaAlbumRecyclerView view) {
        return view.loadState;
    }

    static PagerSnapHelper getSnapHelper(ASMediaAlbumRecyclerView view) {
        return view.snapHelper;
    }

    static void setLastPosition(ASMediaAlbumRecyclerView view, int position) {
        view.lastPosition = position;
    }

    static void setLoadState(ASMediaAlbumRecyclerView view, int state) {
        view.loadState = state;
    }

    public void setCanLoadMore(boolean loadMore) {
        canLoadMore = loadMore;
    }

    public void setSnapHelper(PagerSnapHelper snapHelper) {
        this.snapHelper = snapHelper;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        // The listener is not stored.
    }

    static boolean isNearEnd(ASMediaAlbumRecyclerView view, int lastVisibleItem) {
        if (view.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            // With offset 15 and 100 items: last visible index 85 gives 85+1+15=101>100, so true;
            // index 84 gives exactly 100, so false.
            return lastVisibleItem + 1 + view.loadOffset > layoutManager.getItemCount();
        }
        return false;
    }

    static boolean isLastItem(ASMediaAlbumRecyclerView view, int lastVisibleItem) {
        if (view.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            // True only when the last visible index is the final adapter index, e.g. 99 of 100
            // items.
            return lastVisibleItem + 1 == layoutManager.getItemCount();
        }
        return false;
    }

    public void markLoadFinished() {
        loadState = STATE_FINISH;
    }

    public void markLoadStarted() {
        loadState = STATE_LOAD_MORE_START;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public boolean isStateCanLoadMore() {
        // Only STATE_IDLE and STATE_FINISH allow a new load; STATE_LOAD_MORE_START, or any other
        // value stored through setLoadState, blocks it.
        return loadState == STATE_IDLE || loadState == STATE_FINISH;
    }

    public void notifyLoadMore() {
        // The stored LoadMoreListener is cast to AlbumActionListener, so a registered listener
        // must also implement that interface.
        if (loadMoreListener != null) {
            ((AlbumActionListener) loadMoreListener).onLoadMore();
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * With 0, isNearEnd is true only when lastVisibleItem + 1 exceeds the item count, which no
     * in-range index reaches.
     */
    public void setLoadOffsetSize(int loadOffset) {
        this.loadOffset = loadOffset;
    }
}
