package com.alrivik.feature.appwidget;

/**
 * Posted after the permission dialog's cancel: without the permission the widget cannot be placed
 * for the user, so the user goes to the desktop to add it (DownloadTaskEntry).
 */
final class CoverAnimationEnd implements Runnable {

    @Override
    public void run() {
        new DownloadTaskEntry().run();
    }
}
