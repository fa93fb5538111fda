/*
 * A Runnable that asks the WidgetUpdater built from the owning tool widget manager's context to
 * refresh the "widget_search_tool_4x1" widget.
 */
package searchwidget;

import searchtool.SearchToolAppWidgetManager;
import widgetbase.WidgetUpdater;

/**
 * 触发搜索工具小组件刷新
 */
public final class SearchToolRefreshTask implements Runnable {
    /**
     * Only its context is read, and only when the task runs.
     */
    public final SearchToolAppWidgetManager owner;

    public SearchToolRefreshTask(SearchToolAppWidgetManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Uses the same widget id that getWidgetTypeId returns.
        WidgetUpdater.getInstance(owner.context).requestUpdate("widget_search_tool_4x1");
    }
}
