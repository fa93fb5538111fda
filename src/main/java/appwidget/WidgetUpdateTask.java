package appwidget;

import widgetbase.WidgetUpdater;

public final class WidgetUpdateTask implements Runnable {
    public final ShortcutHotListAppWidgetManager manager;

    public WidgetUpdateTask(
        ShortcutHotListAppWidgetManager manager
    ) {
        this.manager = manager;
    }

    /**
     * Refreshes by the tag "widget_hot_list_1x1", which must match what the manager's getWidgetTypeId
     * returns.
     */
    @Override
    public final void run() {
        WidgetUpdater.getInstance(manager.context).updateWidget("widget_hot_list_1x1");
    }
}
