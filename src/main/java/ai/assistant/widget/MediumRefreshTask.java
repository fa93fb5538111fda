/*
 * A Runnable that asks WidgetUpdater, built from the manager's stored context, to refresh by the
 * 4x2 type id.
 */
package ai.assistant.widget;

import widgetbase.WidgetUpdater;

/**
 * Refreshes the 4x2 widget; the id must match AiAssistantMediumWidgetManager.getWidgetTypeId().
 */
public final class MediumRefreshTask implements Runnable {
    public final AiAssistantMediumWidgetManager widgetManager;

    public MediumRefreshTask(AiAssistantMediumWidgetManager widgetManager) {
        this.widgetManager = widgetManager;
    }

    @Override
    public final void run() {
        // The context is read at run time, so the manager has to be one set up by getInstance,
        // where that context is assigned.
        WidgetUpdater.getInstance(this.widgetManager.context).updateWidget("widget_ai_assistant_medium_4x2");
    }
}
