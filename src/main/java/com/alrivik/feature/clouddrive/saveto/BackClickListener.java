package com.alrivik.feature.clouddrive.saveto;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cloudsave.SaveRecord;

/**
 * The running cloud saves (their records by task key) and the listeners that follow their
 * progress (the cloud save dialogs).
 */
public class BackClickListener {
    private static final BackClickListener INSTANCE = new BackClickListener();

    /**
     * Progress of a save: task key, resource URL, 0..100, status (0 and 1 running, 2 success,
     * 3 failure), whether it may play at once, whether the change is animated.
     */
    public interface SaveStatusListener {
        void onStatusChanged(String key, String url, int progress, int status, boolean autoPlay, boolean animate);
    }

    private final Map<String, SaveRecord> records = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<SaveStatusListener> listeners = new CopyOnWriteArrayList<>();

    public static BackClickListener getInstance() {
        return INSTANCE;
    }

    public void addStatusListener(SaveStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStatusListener(SaveStatusListener listener) {
        listeners.remove(listener);
    }

    /** The record of the save with the key, or null. */
    public SaveRecord getRecord(String key) {
        return TextUtils.isEmpty(key) ? null : records.get(key);
    }

    public void putRecord(String key, SaveRecord record) {
        if (!TextUtils.isEmpty(key) && record != null) {
            records.put(key, record);
        }
    }

    public void removeRecord(String key) {
        if (key != null) {
            records.remove(key);
        }
    }

    /** Tells every listener about a save's progress. */
    public void notifyStatus(String key, String url, int progress, int status, boolean autoPlay, boolean animate) {
        for (SaveStatusListener listener : listeners) {
            listener.onStatusChanged(key, url, progress, status, autoPlay, animate);
        }
    }
}
