package com.alrivik.feature.appwidget.shortcutdocument;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.widget.document.DocumentAppWidgetManager;

/**
 * The home-screen provider of the document 1x1 shortcut: every broadcast (update, delete, enable) goes to its
 * manager. Any Throwable is swallowed so it never escapes the receiver.
 */
public class DocumentAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            DocumentAppWidgetManager.getInstance().handleIntent(intent, this);
        } catch (Throwable e) {
            e.getMessage();
        }
    }
}
