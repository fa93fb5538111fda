package com.alrivik.feature.clouddrive.saveto;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import savetask.ActionClickListener;

/**
 * The running cloud saves ("save to" tasks) by task id, and the listeners that follow their
 * progress (the save dialogs).
 */
public class SaveToManager2 {
    private static final SaveToManager2 INSTANCE = new SaveToManager2();

    /** Progress of a save: request (task) id, the resource's key, 0..100, state, playable. */
    public interface ProgressListener {
        void onProgress(String requestId, String uniqueKey, int progress, int state, boolean supportPlay,
                        boolean animate);
    }

    private final Map<String, ActionClickListener> tasks = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<ProgressListener> listeners = new CopyOnWriteArrayList<>();

    public static SaveToManager2 getInstance() {
        return INSTANCE;
    }

    public void addProgressListener(ProgressListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeProgressListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    /** The task with the id, or null. */
    public ActionClickListener getTask(String taskId) {
        return TextUtils.isEmpty(taskId) ? null : tasks.get(taskId);
    }

    public void putTask(String taskId, ActionClickListener task) {
        if (!TextUtils.isEmpty(taskId) && task != null) {
            tasks.put(taskId, task);
        }
    }

    public void removeTask(String taskId) {
        if (taskId != null) {
            tasks.remove(taskId);
        }
    }

    /** Tells every listener about a save's progress. */
    public void notifyProgress(String requestId, String uniqueKey, int progress, int state, boolean supportPlay,
                               boolean animate) {
        for (ProgressListener listener : listeners) {
            listener.onProgress(requestId, uniqueKey, progress, state, supportPlay, animate);
        }
    }
}
