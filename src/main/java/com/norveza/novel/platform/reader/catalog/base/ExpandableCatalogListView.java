/*
 * An expandable list that asks for more items when scrolling stops with the last row visible: it
 * shows a loading footer, marks itself LOADING and calls the load-more listener. It stays LOADING,
 * and makes no further requests, until resetLoadingState is called; setNoMore hides the footer
 * once nothing more remains.
 */
package com.norveza.novel.platform.reader.catalog.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bririlin.browser.R;

public class ExpandableCatalogListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /** 加载更多监听器 */
    private OnLoadMoreListener loadingListener;

    /** 是否可加载更多 */
    private boolean loadingMoreEnabled = true;

    /** 是否已经全部加载完毕 */
    private boolean noMore;

    /** 正在加载中的状态 */
    private LoadingState loadingState = LoadingState.RESET;

    private View footerView;

    private View footerContainer;

    private TextView footerDescView;

    public ExpandableCatalogListView(Context context) {
        this(context, null);
    }

    public ExpandableCatalogListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableCatalogListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflated without attaching and added as a footer, hidden until loading starts or
        // setNoMore(false).
        footerView = LayoutInflater.from(context).inflate(R.layout.lyaout_catalog_list_view_footer, this, false);
        footerContainer = footerView.findViewById(R.id.rel_footer);
        footerContainer.setVisibility(GONE);
        footerDescView = footerView.findViewById(R.id.tv_footer_desc);

        addFooterView(footerView);
        // The list listens to its own scrolling; setting another scroll listener replaces this one
        // and stops load-more.
        setOnScrollListener(this);
    }

    private boolean isLoading() {
        return this.loadingState == LoadingState.LOADING;
    }

    private void setLoadingState(LoadingState loadingState) {
        this.loadingState = loadingState;
    }

    /**
     * Must be called when a load finishes, otherwise later scrolls to the end request nothing.
     */
    public void resetLoadingState() {
        this.setLoadingState(LoadingState.RESET);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /***
     * 实现OnScrollListener接口重写的方法
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Triggers only when scrolling settles with loading enabled. The count from getAdapter
        // includes the footer, so the check passes once the footer row is visible.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && loadingMoreEnabled) {
            // 是否到了最后一项
            if (getLastVisiblePosition() == (getAdapter().getCount() - 1)) {
                // When everything is loaded the footer is hidden instead of asking for more.
                if (noMore) {
                    footerContainer.setVisibility(GONE);
                } else {
                    // A request already in flight suppresses a new one.
                    if (isLoading()) {
                        return;
                    }
                    footerDescView.setText("正在加载...");
                    footerDescView.setTextColor(getContext().getResources().getColor(R.color.R_CO_15));
                    footerContainer.setVisibility(VISIBLE);
                    setLoadingState(LoadingState.LOADING);
                    if (loadingListener != null) {
                        // 加载更多数据
                        loadingListener.onLoadMore();
                    }
                }
            }
        }
    }

    public void setLoadingListener(OnLoadMoreListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setLoadingMoreEnabled(boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
    }

    /**
     * Shows the footer while more remains; the loading state is left unchanged.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        footerContainer.setVisibility(!noMore ? VISIBLE : GONE);
    }

    public enum LoadingState {
        LOADING,
        RESET
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
