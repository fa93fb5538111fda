package com.alrivik.feature.appwidget;

/**
 * Queued on login: pre-downloads the album widget story images (AppWidgetController.runPreDownloadStoryImagesIfNeeded).
 */
final class CaptureCallback implements Runnable {

    @Override
    public void run() {
        AppWidgetController.runPreDownloadStoryImagesIfNeeded();
    }
}
