package com.alrivik.feature.appwidget.shortcutscan;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import widget.scan.ShortcutScanWidgetManager;

/**
 * The home-screen provider of the scan 1x1 shortcut: every broadcast (update, delete, enable) goes to its
 * manager. Any Throwable is swallowed so it never escapes the receiver.
 */
public class ShortcutScanAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            ShortcutScanWidgetManager.getInstance().handleIntent(intent, this);
        } catch (Throwable e) {
            e.getMessage();
        }
    }
}
