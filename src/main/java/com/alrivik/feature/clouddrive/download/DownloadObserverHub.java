package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import cms.CmsConfig;

/**
 * Where the cloud drive's download events meet their observers: the download session reports a
 * finished or failed record here, and every observer registered with {@link CloudDownloadManager}
 * hears it (the manager forwards each {@link DownloadCallback} event to its listeners).
 */
public final class DownloadObserverHub {

    /** The holder of the single hub. */
    public static final class SingletonHolder {
        private static final DownloadObserverHub INSTANCE = new DownloadObserverHub();

        private SingletonHolder() {
        }

        public static DownloadObserverHub getInstance() {
            return INSTANCE;
        }
    }

    static final int DEFAULT_MAX_TASKS = 5;

    private DownloadObserverHub() {
    }

    public static DownloadObserverHub getInstance() {
        return SingletonHolder.getInstance();
    }

    /** An observer of the download events (added once). */
    public void addObserver(DownloadCallback observer) {
        if (observer != null) {
            CloudDownloadManager.getInstance().addListener(observer);
        }
    }

    public void onDownloadComplete(FileDownloadRecord record, JSONObject json) {
        CloudDownloadManager.getInstance().onDownloadComplete(record, json);
    }

    public void onDownloadFailed(FileDownloadRecord record, int code, String message, JSONObject json) {
        CloudDownloadManager.getInstance().onDownloadFailed(record, code, message, json);
    }

    /** A record's progress changed (as DownloadSessionCallback forwards it). */
    public void onProgressUpdate(FileDownloadRecord record, JSONObject json) {
        CloudDownloadManager.getInstance().onRecordChanged(record, json);
    }

    public void onStateUpdate(FileDownloadRecord record, JSONObject json) {
        CloudDownloadManager.getInstance().onStateChanged(record, json);
    }

    /** A record left the session. */
    public void onRecordDeleted(String recordId) {
        CloudDownloadManager.getInstance().onSessionUpdated(recordId);
    }

    /** The session as a whole changed, see FileDownloadSession's SessionState. */
    public void onSessionStateChanged(int sessionState) {
        CloudDownloadManager.getInstance().onProgressUpdate(sessionState);
    }

    /**
     * How many files download at once: the "max_task" of the download thread config
     * ("cms_cloud_alvania_download_sm_thread_config", its first item; at least 1), 5 without one.
     */
    public int getMaxTasks() {
        try {
            JSONArray array = CmsConfig.getJsonArray(true, "cms_cloud_alvania_download_sm_thread_config");
            if (array != null && array.length() > 0) {
                JSONObject first = array.optJSONObject(0);
                JSONArray items = first != null ? first.optJSONArray("items") : null;
                if (items != null && items.length() > 0) {
                    JSONObject item = items.optJSONObject(0);
                    if (item != null) {
                        return Math.max(1, item.optInt("max_task"));
                    }
                }
            }
        } catch (Exception ignored) {
            // a malformed config keeps the default
        }
        return DEFAULT_MAX_TASKS;
    }
}
