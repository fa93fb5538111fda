package com.alrivik.feature.appwidget.assistant;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import ai.assistant.widget.AiAssistantSmallWidgetManager;

/**
 * The home-screen provider of the AI assistant 2x2 widget: every broadcast (update, delete, enable) goes to its
 * manager. Any Throwable is swallowed so it never escapes the receiver.
 */
public class AiAssistantSmallAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            AiAssistantSmallWidgetManager.getInstance().handleIntent(intent, this);
        } catch (Throwable e) {
            e.getMessage();
        }
    }
}
