/*
 * Runnable that asks WidgetUpdater, built from the manager's context, to update widgets of the
 * "widget_novel_4x2" type id the manager reports.
 */
package app.widget;

import widgetbase.WidgetUpdater;

public final class WidgetRefreshTask implements Runnable
{
    public final NovelAppWidgetManager manager;
    
    public WidgetRefreshTask(final NovelAppWidgetManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void run() {
        WidgetUpdater.getInstance(this.manager.context).requestUpdate("widget_novel_4x2");
    }
}
