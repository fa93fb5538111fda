package com.alrivik.feature.appwidget;

/**
 * Queued 1000 ms after an album widget is added (AppWidgetBroadcastReceiver): preloads the images
 * of the album widgets so the new one shows content (AppWidgetController.runPreDownloadStoryImagesForUser).
 */
final class BackupStats implements Runnable {

    @Override
    public void run() {
        AppWidgetController.runPreDownloadStoryImagesForUser();
    }
}
