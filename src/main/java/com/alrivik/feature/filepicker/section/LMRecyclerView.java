package com.alrivik.feature.filepicker.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A RecyclerView that asks for the next page when the user scrolls near its end ("load more"),
 * and, with a snap helper, reports the page that a paging list settles on.
 */
public class LMRecyclerView extends RecyclerView {

    /** Asked for the next page of items. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** Told the adapter position of the page the list settled on. */
    public interface PageSelectListener {
        void onPageSelected(int position);
    }

    /** How many items before the end the next page is asked for. */
    private static final int LOAD_MORE_THRESHOLD = 2;

    private OnLoadMoreListener loadMoreListener;
    private PageSelectListener pageChangeListener;
    private SnapHelper snapHelper;
    private boolean canLoadMore = true;
    private boolean loadingMore;
    private int selectedPosition = NO_POSITION;

    public LMRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LMRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LMRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dx > 0 || dy > 0) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkPageSelected();
                }
            }
        });
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Whether more pages may follow; false stops asking for them. */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    /** A page came in; the next one may be asked for. */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    /** The last page came in; no more are asked for. */
    public void loadMoreEnd() {
        loadingMore = false;
        canLoadMore = false;
    }

    /** Starts over: pages may be asked for again. */
    public void resetLoadMore() {
        loadingMore = false;
        canLoadMore = true;
    }

    /** A page is being loaded; no other is asked for meanwhile. */
    public void showLoadingMore() {
        loadingMore = true;
    }

    public void hideLoadingMore() {
        loadingMore = false;
    }

    public void setSnapHelper(SnapHelper snapHelper) {
        this.snapHelper = snapHelper;
    }

    public void setPageChangeListener(PageSelectListener listener) {
        this.pageChangeListener = listener;
    }

    private void checkLoadMore() {
        if (loadMoreListener == null || !canLoadMore || loadingMore) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        int lastVisible = findLastVisiblePosition(layoutManager);
        if (itemCount > 0 && lastVisible >= itemCount - 1 - LOAD_MORE_THRESHOLD) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    private static int findLastVisiblePosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = NO_POSITION;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        return NO_POSITION;
    }

    private void checkPageSelected() {
        if (pageChangeListener == null || snapHelper == null || getLayoutManager() == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(getLayoutManager());
        if (snapView == null) {
            return;
        }
        int position = getChildAdapterPosition(snapView);
        if (position != NO_POSITION && position != selectedPosition) {
            selectedPosition = position;
            pageChangeListener.onPageSelected(position);
        }
    }
}
