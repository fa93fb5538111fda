package widget.scan;

import widgetbase.WidgetUpdater;

/**
 * Requests an update for the scan widget; the tag must match getWidgetTypeId.
 */
public final class ReportRunnable implements Runnable {
    public final ShortcutScanWidgetManager widgetManager;

    public ReportRunnable(ShortcutScanWidgetManager shortcutScanWidgetManager) {
        this.widgetManager = shortcutScanWidgetManager;
    }

    @Override
    public final void run() {
        WidgetUpdater.getInstance(this.widgetManager.context).update("widget_scan_1x1");
    }
}
