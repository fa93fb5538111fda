package com.alrivik.feature.appwidget;

/**
 * Queued when backup is opened: shows the open-backup state on the album widgets (AppWidgetController.runNotifyAlbumWidgetsOpenBackup).
 */
final class OpenBackupNotifyTask implements Runnable {

    @Override
    public void run() {
        AppWidgetController.runNotifyAlbumWidgetsOpenBackup();
    }
}
