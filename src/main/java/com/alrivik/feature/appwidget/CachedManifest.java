package com.alrivik.feature.appwidget;

/**
 * Queued on logout: shows the logged-out 4x3 state on the album widgets (AppWidgetController.runNotifyAlbumWidgetsLogout).
 */
final class CachedManifest implements Runnable {

    @Override
    public void run() {
        AppWidgetController.runNotifyAlbumWidgetsLogout();
    }
}
