package com.alrivik.feature.appwidget.shortcutbookmark;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import bookmarkwidget.BookmarkWidgetManager;

/**
 * The home-screen provider of the bookmark 1x1 shortcut: every broadcast (update, delete, enable) goes to its
 * manager. Any Throwable is swallowed so it never escapes the receiver.
 */
public class BookmarkAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            BookmarkWidgetManager.getInstance().handleIntent(intent, this);
        } catch (Throwable e) {
            e.getMessage();
        }
    }
}
