/*
 * Starts or stops wallpaper sync to match the wallpaper setting as read when run, not when the
 * task was created.
 */
package browser.cloudsync;

import com.alrivik.feature.wallpaper.WallpaperSettings;

import wallpapersync.WallpaperSyncManager;

public final class WallpaperSwitchTask implements Runnable {
    @Override
    public final void run() {
        if (WallpaperSettings.isEnabled()) {
            WallpaperSyncManager.startSync();
        } else {
            WallpaperSyncManager.stopSync();
        }
    }
}
