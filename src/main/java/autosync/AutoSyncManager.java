package autosync;

import android.content.Context;

/** Keeps the user's choice whether bookmarks and settings sync with the cloud by themselves. */
public final class AutoSyncManager {

    private static final String PREFS_NAME = "cloud_sync";
    private static final String KEY_AUTO_SYNC = "auto_sync_enabled";
    private static final AutoSyncManager INSTANCE = new AutoSyncManager();

    private AutoSyncManager() {
    }

    public static AutoSyncManager getInstance() {
        return INSTANCE;
    }

    /** Turns automatic sync off; it stays off until the user turns it on again. */
    public void stop() {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_AUTO_SYNC, false)
                .apply();
    }
}
