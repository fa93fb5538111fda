package app.asset;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;

/**
 * Keeps count of the times the home page switched into dual mode (search and AI chat side by
 * side) and when it last did, in the local "sp_home_page" store.
 */
public final class AssetBatchRunnable {

    private static final String FILE = "sp_home_page";
    private static final String KEY_ENTER_COUNT = "key_dual_mode_enter_count";
    private static final String KEY_LAST_ENTER_TIME = "key_dual_mode_last_enter_time";

    private static final AssetBatchRunnable INSTANCE = new AssetBatchRunnable();

    private AssetBatchRunnable() {
    }

    public static AssetBatchRunnable getInstance() {
        return INSTANCE;
    }

    /** DualModeStateManager switched to dual mode. */
    public synchronized void onDualModeEntered() {
        KeyValueStore.putInt(AppContextHolder.getAppContext(), FILE, KEY_ENTER_COUNT, getEnterCount() + 1);
        KeyValueStore.putLong(AppContextHolder.getAppContext(), FILE, KEY_LAST_ENTER_TIME, System.currentTimeMillis());
    }

    /** How many times dual mode was entered. */
    public synchronized int getEnterCount() {
        return KeyValueStore.getInt(AppContextHolder.getAppContext(), FILE, KEY_ENTER_COUNT, 0);
    }

    /** When dual mode was last entered (wall clock, ms), or 0. */
    public synchronized long getLastEnterTime() {
        return KeyValueStore.getLong(AppContextHolder.getAppContext(), FILE, KEY_LAST_ENTER_TIME, 0L);
    }
}
