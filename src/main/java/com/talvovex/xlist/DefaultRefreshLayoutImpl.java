/*
 * Adapts the platform swipe-to-refresh container to the RefreshLayout contract by wrapping one
 * child view, so a list widget can drive refreshing, enabling and spinner offset through a single
 * interface. Pull offsets and empty views are accepted but ignored.
 */
package com.talvovex.xlist;

import android.content.Context;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.StatefulView2;

public class DefaultRefreshLayoutImpl extends XBaseRefreshLayout implements RefreshLayout {
    public DefaultRefreshLayoutImpl(Context context, View child) {
        super(context);

        addView(child, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setRefreshingWithState(boolean refreshing, boolean pushDown, String key) {
        // Only the refreshing flag reaches the spinner; pushDown and key are dropped here.
        super.setRefreshing(refreshing);
    }

    @Override
    public View asView() {
        return this;
    }


    @Override
    public void onPullOffset(int offset) {
    }


    @Override
    public boolean isRefreshEnable() {
        return super.isEnabled();
    }

    @Override
    public void setEmptyView(StatefulView2 smartView) {
    }

    @Override
    public void setOnRefreshListener(final RefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe always reports onRefresh(true); the listener passed in must be a
                // ListRefreshListener for this cast to succeed.
                if (listener != null) {
                    ((ListRefreshListener) listener).onRefresh(true);
                }
            }
        });
    }



    @Override
    public void setProgressViewOffset(int offset) {
        super.setProgressViewOffset(offset);
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        super.setEnabled(enable);
    }
}
