package com.alrivik.feature.appwidget;

/**
 * Scheduled once at init: reports the widget process's stored UT error in the main process (AppWidgetController.statUtErrorInMainProcess).
 */
final class CloudDriveUploadManager implements Runnable {

    @Override
    public void run() {
        AppWidgetController.statUtErrorInMainProcess();
    }
}
