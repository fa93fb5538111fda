package com.alrivik.feature.appwidget.shortcutclouddrive;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import clouddrivewidget.CloudDriveWidgetManager;

/**
 * The home-screen provider of the cloud drive 1x1 shortcut: every broadcast (update, delete, enable) goes to its
 * manager. Any Throwable is swallowed so it never escapes the receiver.
 */
public class CloudDriveAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            CloudDriveWidgetManager.getInstance().handleIntent(intent, this);
        } catch (Throwable e) {
            e.getMessage();
        }
    }
}
