package com.talvovex.xlist;

/**
 * Passes a pull of the refresh layout on to the list widget's footer state listeners, the same
 * listeners load-more reaches with false; a pull reports true.
 */
public class ListRefreshListener implements RefreshListener {

    final XAbsListWidgetBase widget;

    public ListRefreshListener(XAbsListWidgetBase widget) {
        this.widget = widget;
    }

    public void onRefresh(boolean pullDown) {
        XAbsListWidgetBase.notifyListenersOf(widget, pullDown);
    }
}
