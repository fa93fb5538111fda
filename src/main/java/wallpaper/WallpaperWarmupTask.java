/*
 * Calls WallpaperChangeHandler.onWallpaperChanged; applyWallpaper schedules it 1000 ms after
 * broadcasting.
 */
package wallpaper;

import wallpaperchange.WallpaperChangeHandler;

/**
 * 需要在wallpaper变化后延迟做的事项
 */
public final class WallpaperWarmupTask implements Runnable {
    @Override
    public final void run() {
        WallpaperChangeHandler.onWallpaperChanged();
    }
}
