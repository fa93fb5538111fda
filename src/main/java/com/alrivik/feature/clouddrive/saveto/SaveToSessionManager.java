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

    public synchronized boolean hasSession(String fileName) {
        return fileName != null && sessions.containsKey(fileName);
    }

    public synchronized Bundle getSession(String fileName) {
        return fileName == null ? null : sessions.get(fileName);
    }

    public synchronized void removeSession(String fileName) {
        if (fileName != null) {
            sessions.remove(fileName);
        }
    }
}
