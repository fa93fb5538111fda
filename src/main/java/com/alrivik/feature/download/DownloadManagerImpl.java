package com.alrivik.feature.download;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the feature downloads with the app's {@link Downloader}, keeping each running task by its id
 * until it ends; its listener hears the success or the failure under the task's id. A cancelled
 * task is forgotten at once and its listener hears nothing more.
 */
public final class DownloadManagerImpl implements DownloadManager2 {

    private final Map<Integer, FeatureDownloadTask> runningTasks = new HashMap<>();

    @Override
    public boolean hasTask(int id) {
        synchronized (runningTasks) {
            return runningTasks.containsKey(id);
        }
    }

    @Override
    public int add(FeatureDownloadTask task) {
        if (task == null || TextUtils.isEmpty(task.getUrl()) || TextUtils.isEmpty(task.getFilePath())) {
            return -1;
        }
        final int taskId = task.getTaskId();
        synchronized (runningTasks) {
            if (runningTasks.containsKey(taskId)) {
                return -1;
            }
            runningTasks.put(taskId, task);
        }
        DownloadRequest request = new DownloadRequest.Builder()
                .setUrl(task.getUrl())
                .setSavePath(task.getFilePath())
                .setCallback(new TaskCallback(task))
                .build();
        if (DownloadManager.getInstance().getDownloader().enqueue(request) == -1) {
            finish(task);
            return -1;
        }
        return taskId;
    }

    /** Same as {@link #add}. */
    public int addTask(FeatureDownloadTask task) {
        return add(task);
    }

    /** Forgets the running task; true when a task with this id was running. */
    public boolean cancelTask(int id) {
        synchronized (runningTasks) {
            return runningTasks.remove(id) != null;
        }
    }

    /** Same as {@link #cancelTask}. */
    public boolean cancelDownload(int id) {
        return cancelTask(id);
    }

    /** Removes the task if it is still the running one for its id; false when it was cancelled. */
    private boolean finish(FeatureDownloadTask task) {
        synchronized (runningTasks) {
            if (runningTasks.get(task.getTaskId()) != task) {
                return false;
            }
            runningTasks.remove(task.getTaskId());
            return true;
        }
    }

    private final class TaskCallback extends DownloadCallback {

        private final FeatureDownloadTask task;

        TaskCallback(FeatureDownloadTask task) {
            this.task = task;
        }

        @Override
        public void onSuccess(int id, String filePath, String md5) {
            DownloadStateListener listener = task.getListener();
            if (finish(task) && listener != null) {
                listener.onSuccess(task.getTaskId(), filePath, null);
            }
        }

        @Override
        public void onFailed(int id, int code, String errMsg) {
            DownloadStateListener listener = task.getListener();
            if (finish(task) && listener != null) {
                listener.onFail(task.getTaskId(), code, errMsg);
            }
        }
    }
}
