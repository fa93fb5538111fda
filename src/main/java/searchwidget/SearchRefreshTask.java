/*
 * A Runnable that asks the WidgetUpdater built from the owning manager's context to update the
 * "widget_search_4x1" widget.
 */
package searchwidget;

import searchtool.SearchWidgetManager;
import widgetbase.WidgetUpdater;

/**
 * 触发搜索小组件刷新
 */
public final class SearchRefreshTask implements Runnable {
    public final SearchWidgetManager owner;

    public SearchRefreshTask(SearchWidgetManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Uses the same widget id that getWidgetTypeId returns.
        WidgetUpdater.getInstance(owner.context).requestUpdate("widget_search_4x1");
    }
}
