/*
 * Runs WallpaperHelper.update as a Runnable, so the update can be queued as a task.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.wallpaper.WallpaperHelper;

class WallpaperRunnable implements Runnable {
    public WallpaperRunnable() {
    }

    @Override // java.lang.Runnable
    public void run() {
        WallpaperHelper.update();
    }
}
