package com.alrivik.feature.appwidget.shortcuthotlist;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import appwidget.ShortcutHotListAppWidgetManager;

/**
 * The home-screen provider of the hot list 1x1 shortcut: every broadcast (update, delete, enable) goes to its
 * manager. Any Throwable is swallowed so it never escapes the receiver.
 */
public class ShortcutHotListAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            ShortcutHotListAppWidgetManager.getInstance().handleIntent(intent, this);
        } catch (Throwable e) {
            e.getMessage();
        }
    }
}
