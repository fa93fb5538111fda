package com.alrivik.feature.appwidget.shortcutbookshelf;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import bookshelfwidget.BookshelfWidgetManager;

/**
 * The home-screen provider of the bookshelf 1x1 shortcut: every broadcast (update, delete, enable) goes to its
 * manager. Any Throwable is swallowed so it never escapes the receiver.
 */
public class BookshelfAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            BookshelfWidgetManager.getInstance().handleIntent(intent, this);
        } catch (Throwable e) {
            e.getMessage();
        }
    }
}
