package com.alrivik.feature.appwidget.scan;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.widget.scan.ScanAppWidgetManager;

/**
 * The home-screen provider of the scan 4x2 widget: every broadcast (update, delete, enable) goes to its
 * manager. Any Throwable is swallowed so it never escapes the receiver.
 */
public class ScanAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            ScanAppWidgetManager.getInstance().handleIntent(intent, this);
        } catch (Throwable e) {
            e.getMessage();
        }
    }
}
