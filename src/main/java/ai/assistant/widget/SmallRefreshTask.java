/*
 * A Runnable that asks WidgetUpdater, built from the manager's stored context, to refresh by the
 * 2x2 type id.
 */
package ai.assistant.widget;

import widgetbase.WidgetUpdater;

/**
 * Refreshes the 2x2 widget; the id must match AiAssistantSmallWidgetManager.getWidgetTypeId().
 */
public final class SmallRefreshTask implements Runnable {
    public final AiAssistantSmallWidgetManager widgetManager;

    public SmallRefreshTask(AiAssistantSmallWidgetManager widgetManager) {
        this.widgetManager = widgetManager;
    }

    @Override
    public final void run() {
        // The context is read when the task runs, so the manager must already have been set up by
        // getInstance, which assigns it.
        WidgetUpdater.getInstance(this.widgetManager.context).updateWidget("widget_ai_assistant_small_2x2");
    }
}
