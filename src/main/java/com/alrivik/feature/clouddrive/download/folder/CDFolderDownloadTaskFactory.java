package com.alrivik.feature.clouddrive.download.folder;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The folder downloads of each download session: a folder's task is kept under the session it
 * belongs to and the folder record's id (which is the task's own session id). Looking up a folder
 * that has no task yet makes one from its stored record; unregistering a session drops its tasks.
 */
public final class CDFolderDownloadTaskFactory {

    private static final CDFolderDownloadTaskFactory INSTANCE = new CDFolderDownloadTaskFactory();

    private final Map<String, Map<String, CDFolderDownloadTask>> tasks = new ConcurrentHashMap<>();

    private CDFolderDownloadTaskFactory() {
    }

    public static CDFolderDownloadTaskFactory getInstance() {
        return INSTANCE;
    }

    private Map<String, CDFolderDownloadTask> sessionTasks(String sessionId) {
        return tasks.computeIfAbsent(sessionId == null ? "" : sessionId, k -> new ConcurrentHashMap<>());
    }

    /** A new task for the folder {@code record} (id {@code recordId}) of the session; it replaces an earlier one. */
    public CDFolderDownloadTask createTask(String sessionId, String recordId, FileDownloadRecord record) {
        CDFolderDownloadTask task = new CDFolderDownloadTask(recordId, sessionId, record);
        sessionTasks(sessionId).put(recordId == null ? "" : recordId, task);
        return task;
    }

    /** The task of the folder {@code recordId} of the session, made from its stored record when there is none. */
    public CDFolderDownloadTask getTask(String sessionId, String recordId) {
        String key = recordId == null ? "" : recordId;
        return sessionTasks(sessionId).computeIfAbsent(key, k -> new CDFolderDownloadTask(k, sessionId));
    }

    /** Forgets the folder tasks of a session that was unregistered. */
    public void removeSession(String sessionId) {
        if (sessionId != null) {
            tasks.remove(sessionId);
        }
    }
}
