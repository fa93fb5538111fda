package com.alrivik.feature.appwidget.shortcutwelfare;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import welfarewidget.WelfareWidgetManager;

/**
 * The home-screen provider of the welfare 1x1 shortcut: every broadcast (update, delete, enable) goes to its
 * manager. Any Throwable is swallowed so it never escapes the receiver.
 */
public class WelfareAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            WelfareWidgetManager.getInstance().handleIntent(intent, this);
        } catch (Throwable e) {
            e.getMessage();
        }
    }
}
