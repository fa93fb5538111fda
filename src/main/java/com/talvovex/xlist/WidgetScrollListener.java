package com.talvovex.xlist;

import com.talvovex.xlist.base.EndlessScrollListener;

/** Starts the widget's load-more check when the list is scrolled near its end. */
class WidgetScrollListener extends EndlessScrollListener {

    private final XAbsListWidgetBase widget;

    WidgetScrollListener(XAbsListWidgetBase widget) {
        this.widget = widget;
    }

    @Override
    protected void onReachEnd() {
        widget.checkLoadMore();
    }
}
