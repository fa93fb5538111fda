/*
 * Holds one CDFolderDownloadTask per user and session id in a process-wide singleton, as a
 * two-level map from user id to session id. The two getOrCreate methods are synchronized, so
 * concurrent callers share a single task per key. Each new task gets a DownloadSessionCallback for
 * its user and the shared database holder. Lookups and removals are not synchronized and rely on
 * the concurrent maps.
 */
package com.alrivik.feature.clouddrive.download.folder;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.download.DownloadSessionCallback;

import file.download.repository.DownloadDatabaseHolder;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class FolderTaskRegistry {
    /**
     * The outer map is keyed by user id, and each inner map by session id.
     */
    private final Map<String, Map<String, CDFolderDownloadTask>> taskMap = new ConcurrentHashMap<>();

    /**
     * The holder class is loaded on first use, which creates the single instance lazily.
     */
    public static FolderTaskRegistry getInstance() {
        return FolderTaskRegistry.InstanceHolder.get();
    }

    /**
     * For example, user u1 and session s1 on an empty registry creates u1's map and a task for s1,
     * and a second call returns that same task.
     */
    public synchronized CDFolderDownloadTask getOrCreateTask(String userId, String sessionId) {
        Map<String, CDFolderDownloadTask> map = taskMap.get(userId);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            taskMap.put(userId, map);
        }
        CDFolderDownloadTask task = map.get(sessionId);
        if (task == null) {
            task = new CDFolderDownloadTask(sessionId, userId);
            task.setCallbacks(new DownloadSessionCallback(userId), DownloadDatabaseHolder.get());
            map.put(sessionId, task);
        }
        return task;
    }

    /**
     * Inner maps created here are ConcurrentHashMap, the same as in getOrCreateTask.
     * updateRecord also runs on a task just built from the same record.
     */
    public synchronized CDFolderDownloadTask getOrCreateTaskForRecord(String userId, String sessionId, FileDownloadRecord record) {
        Map<String, CDFolderDownloadTask> taskMapForUser = taskMap.get(userId);
        if (taskMapForUser == null) {
            taskMapForUser = new ConcurrentHashMap<>();
            taskMap.put(userId, taskMapForUser);
        }
        CDFolderDownloadTask task = taskMapForUser.get(sessionId);
        if (task == null) {
            task = new CDFolderDownloadTask(sessionId, userId, record);
            task.setCallbacks(new DownloadSessionCallback(userId), DownloadDatabaseHolder.get());
            taskMapForUser.put(sessionId, task);
        }
        // Called on every path, so an existing task also takes in the newest record.
        task.updateRecord(record);
        return task;
    }

    /**
     * Never creates anything. Returns null if either the user or the session is unknown.
     */
    public CDFolderDownloadTask findTask(String userId, String sessionId) {
        Map<String, CDFolderDownloadTask> tasks = taskMap.get(userId);
        return tasks == null ? null : tasks.get(sessionId);
    }

    /**
     * The parameters come session first, then user, the reverse of the other methods. The user's
     * inner map is kept even when it becomes empty.
     */
    public void removeTask(String sessionId, String userId) {
        Map<String, CDFolderDownloadTask> tasks = taskMap.get(userId);
        if (tasks == null) return;
        tasks.remove(sessionId);
    }

    public void removeAllTasks(String userId) {
        // The user's whole map is detached first, so later getOrCreate calls build fresh tasks
        // while the old ones are notified.
        Map<String, CDFolderDownloadTask> tasks = taskMap.remove(userId);
        if (tasks == null) return;
        for (Map.Entry<String, CDFolderDownloadTask> entry : tasks.entrySet()) {
            entry.getValue().notifyFolderEnabled();
        }
    }

    /**
     * Static holder whose field gives the single instance returned by getInstance.
     */
    static class InstanceHolder {
        private static final FolderTaskRegistry INSTANCE = new FolderTaskRegistry();

        static FolderTaskRegistry get() {
            return INSTANCE;
        }
    }

    /**
     * Private, so the only instance is the one held by InstanceHolder.
     */
    private FolderTaskRegistry() {
    }
}
