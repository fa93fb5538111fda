package com.alrivik.feature.appwidget;

/**
 * Queued on login: shows the default state on the album widgets (AppWidgetController.runNotifyAlbumWidgetsDefault).
 */
final class DialogDismissTask implements Runnable {

    @Override
    public void run() {
        AppWidgetController.runNotifyAlbumWidgetsDefault();
    }
}
