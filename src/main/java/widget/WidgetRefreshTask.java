/*
 * Runnable that asks the WidgetUpdater bound to the manager's context to refresh widgets of the
 * download 1x1 type. It holds the manager only to reach that context.
 */
package widget;

import widgetbase.WidgetUpdater;

/**
 * Redraws the download 1x1 widget. The name matches DownloadAppWidgetManager.getWidgetTypeId.
 */
public final class WidgetRefreshTask implements Runnable {
    public final DownloadAppWidgetManager owner;

    public WidgetRefreshTask(DownloadAppWidgetManager manager) {
        owner = manager;
    }

    @Override
    public final void run() {
        final WidgetUpdater updater = WidgetUpdater.getInstance(owner.context);
        final String widgetName = "widget_download_1x1";
        updater.update(widgetName);
    }
}
