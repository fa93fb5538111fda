/*
 * Stand-in for the cloud sync service (the account-bound sync server client). There is no server
 * here: pushes and fetches are accepted and never answered, so callers keep their local data;
 * the last-sync times are kept on the device.
 */
package com.alrivik.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.ValueCallback;

import com.alrivik.util.AppContextProvider;

import java.util.Map;
import java.util.Set;

/** Client of the cloud sync service; without a server nothing leaves the device. */
public final class SyncManager {

    private static final SyncManager INSTANCE = new SyncManager();
    private static final String PREFS = "sync_manager";

    private SyncManager() {
    }

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    /** Asks the server for {@code keys} of business {@code bizId}; no server answers here. */
    public void fetch(String bizId, Set<String> keys, ValueCallback<?> callback) {
    }

    /** Sends {@code data} of business {@code bizId}; no server receives it here. */
    public void push(String bizId, Map<String, String> data, ValueCallback<?> callback) {
    }

    public void fetchSettings(String bizId, Set<String> keys, ValueCallback<?> callback) {
        fetch(bizId, keys, callback);
    }

    public void uploadSettings(String bizId, Map<String, String> data, ValueCallback<?> callback) {
        push(bizId, data, callback);
    }

    public void setLastSyncTime(String key, long time) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(key, time).apply();
        }
    }

    /** When {@code key} was last synced; 0 when never. */
    public long getLastSyncTime(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0L : prefs.getLong(key, 0L);
    }

    private static SharedPreferences prefs() {
        Context c = AppContextProvider.getContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
