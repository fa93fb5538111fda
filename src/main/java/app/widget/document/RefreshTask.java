/*
 * A Runnable that asks WidgetUpdater, built from the manager's context, to update the
 * widget_document_1x1 type, the same code getWidgetTypeId returns.
 */
package app.widget.document;

import widgetbase.WidgetUpdater;

public final class RefreshTask implements Runnable {
    public final DocumentAppWidgetManager manager;

    public RefreshTask(DocumentAppWidgetManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        DocumentAppWidgetManager manager = this.manager;
        WidgetUpdater.getInstance(manager.context).update("widget_document_1x1");
    }
}
