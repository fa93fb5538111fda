/*
 * A Runnable that asks the WidgetUpdater, obtained with the manager's context, to redraw widgets
 * of type "widget_scan_4x2".
 */
package app.widget.scan;

import widgetbase.WidgetUpdater;

/**
 * Redraws the scan widget; the key must equal ScanAppWidgetManager.getWidgetTypeId().
 */
public final class ScanWidgetRefreshTask implements Runnable {
    public final ScanAppWidgetManager widget;

    public ScanWidgetRefreshTask(ScanAppWidgetManager scanAppWidgetManager) {
        this.widget = scanAppWidgetManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WidgetUpdater.getInstance(this.widget.context).updateWidget("widget_scan_4x2");
    }
}
