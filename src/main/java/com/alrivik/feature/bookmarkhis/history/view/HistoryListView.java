package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.PinnedHeaderListView;
import views.IdGenerator;

/**
 * This is the expandable, pinned-header list that shows history rows.
 */
public class HistoryListView extends PinnedHeaderListView {

    public HistoryListView(Context context){
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setDividerHeight(1);
        // List dividers are cleared because each row draws its own bottom divider.
        setDivider(null);
        setChildDivider(null);
        setVerticalFadingEdgeEnabled(false);
        Drawable scrollBar = ResourceUtil.getDrawable("scrollbar_thumb.9.png");
        IdGenerator.setScrollBarThumb(this,scrollBar);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setCacheColorHint(Color.TRANSPARENT);
    }

    /** Told when the list has been scrolled to its last row. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The listener hears once per list length when the last row comes into view, so each page is
     * asked for once. It takes the place of the list's scroll listener.
     */
    public void setLoadMoreListener(final OnLoadMoreListener listener) {
        setOnScrollListener(listener == null ? null : new AbsListView.OnScrollListener() {
            private int notifiedTotal = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != notifiedTotal) {
                    notifiedTotal = totalItemCount;
                    listener.onLoadMore();
                }
            }
        });
    }

    /** Told when the list's scroll state changes (AbsListView's SCROLL_STATE_* values). */
    public interface OnScrollStatusListener {
        void onScrollStatusChanged(int scrollState);
    }

    private OnScrollStatusListener scrollStatusListener;

    /** The listener hears every scroll state change, beside the list's scroll listener. */
    public void setOnScrollStatusListener(OnScrollStatusListener listener) {
        scrollStatusListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (scrollStatusListener != null) {
            scrollStatusListener.onScrollStatusChanged(scrollState);
        }
    }

    /** Jumps to the row at the flat position (0 = the top). */
    public void scrollToPosition(int position) {
        setSelection(position);
    }

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        // The adapter must be a HistoryAdapterBase. Its edit state is switched before the rows
        // animate.
        HistoryAdapterBase adapter = (HistoryAdapterBase) getExpandableListAdapter();
        adapter.enterEditMode();
        int count = getChildCount();
        // Only children currently attached get the fly-in. Other rows take their state from the
        // adapter when rebound.
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof IHistoryListItemView) {
                ((IHistoryListItemView)view).flyIn();
            }
        }
        // The refresh runs after the animations have started.
        adapter.notifyDataSetChanged();
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        HistoryAdapterBase adapter = (HistoryAdapterBase) getExpandableListAdapter();
        // This mirrors enterEditMode: the adapter leaves edit mode first, then the visible rows
        // fly out.
        adapter.quitEditMode();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof IHistoryListItemView) {
                ((IHistoryListItemView)view).flyOut();
            }
        }
        adapter.notifyDataSetChanged();
    }
}
