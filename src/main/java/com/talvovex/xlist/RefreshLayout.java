package com.talvovex.xlist;

import android.view.View;

import app.list.StatefulView2;

/**
 * The pull-to-refresh container around a list widget's RecyclerView. XAbsListWidgetBase adds
 * asView() to itself and drives the spinner, the enabled state and the refresh callback.
 */
public interface RefreshLayout {

    /** Shows or hides the refresh spinner; pushDown and key tell which load the state belongs to. */
    void setRefreshingWithState(boolean refreshing, boolean pushDown, String key);

    View asView();

    /** The list was pulled by offset pixels. */
    void onPullOffset(int offset);

    boolean isRefreshEnable();

    void setEmptyView(StatefulView2 emptyView);

    void setOnRefreshListener(RefreshListener listener);

    void setProgressViewOffset(int offset);

    void setRefreshEnable(boolean enable);
}
