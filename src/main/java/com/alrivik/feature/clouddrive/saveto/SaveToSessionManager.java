package com.alrivik.feature.clouddrive.saveto;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The saves to the cloud drive that are under way, by file name: {@link SaveToManager} adds one when a
 * save starts and removes it when the save ends; a flow that gives up on a save removes it itself.
 */
public final class SaveToSessionManager {

    private static final SaveToSessionManager INSTANCE = new SaveToSessionManager();

    private final Map<String, Bundle> sessions = new LinkedHashMap<>();
    /** The callback that holds a session, for the sessions added with one. */
    private final Map<String, SaveToCallback> callbacks = new LinkedHashMap<>();

    private SaveToSessionManager() {
    }

    public static SaveToSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addSession(String fileName, Bundle params) {
        if (!TextUtils.isEmpty(fileName)) {
            sessions.put(fileName, params);
        }
    }

    /**
     * A session kept under another key than the file name (the available URL of a resumable
     * download), held by the save's callback until it finishes (SaveToCallback.finishCallback).
     */
    public synchronized void addSession(String key, String fileName, int kind, SaveToCallback callback) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("file_name", fileName);
        params.putInt("kind", kind);
        sessions.put(key, params);
        if (callback != null) {
            callbacks.put(key, callback);
        }
    }

    /** Removes every session that the callback holds. */
    public synchronized void removeSessions(SaveToCallback callback) {
        java.util.Iterator<Map.Entry<String, SaveToCallback>> it = callbacks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, SaveToCallback> entry = it.next();
            if (entry.getValue() == callback) {
                sessions.remove(entry.getKey());
                it.remove();
            }
        }
    }

    public synchronized boolean hasSession(String fileName) {
        return fileName != null && sessions.containsKey(fileName);
    }

    public synchronized Bundle getSession(String fileName) {
        return fileName == null ? null : sessions.get(fileName);
    }

    public synchronized void removeSession(String fileName) {
        if (fileName != null) {
            sessions.remove(fileName);
            callbacks.remove(fileName);
        }
    }
}
