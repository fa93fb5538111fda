package com.alrivik.feature.appwidget;

/**
 * Queued when the app leaves the foreground: preloads the album widget images (AppWidgetController.runPreDownloadStoryImagesForUser).
 */
final class CloseAnimationEnd implements Runnable {

    @Override
    public void run() {
        AppWidgetController.runPreDownloadStoryImagesForUser();
    }
}
