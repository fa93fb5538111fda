package com.alrivik.feature.appwidget.shortcutdownload;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import widget.DownloadAppWidgetManager;

/**
 * The home-screen provider of the download 1x1 shortcut: every broadcast (update, delete, enable) goes to its
 * manager. Any Throwable is swallowed so it never escapes the receiver.
 */
public class DownloadAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            DownloadAppWidgetManager.getInstance().handleIntent(intent, this);
        } catch (Throwable e) {
            e.getMessage();
        }
    }
}
