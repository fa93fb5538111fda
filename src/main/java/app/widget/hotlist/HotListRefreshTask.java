/*
 * Asks WidgetUpdater, built from the owner manager's context, to refresh widgets of type
 * widget_hot_list_4x1.
 */
package app.widget.hotlist;

import widgetbase.WidgetUpdater;

/**
 * 触发热点小组件刷新
 */
public final class HotListRefreshTask implements Runnable {
    public final HotListAppWidgetManager owner;

    public HotListRefreshTask(HotListAppWidgetManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        WidgetUpdater.getInstance(owner.context).requestUpdate("widget_hot_list_4x1");
    }
}
