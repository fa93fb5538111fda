package wallpapersync;

/**
 * Whether the wallpaper follows the account's cloud sync; the cloud sync settings page starts it
 * while the wallpaper setting is on and stops it otherwise. The tree names no remote key or
 * request for the wallpaper sync, so only the local state is kept.
 */
public final class WallpaperSyncManager {

    private static volatile boolean syncing;

    private WallpaperSyncManager() {
    }

    public static void startSync() {
        syncing = true;
    }

    public static void stopSync() {
        syncing = false;
    }
}
