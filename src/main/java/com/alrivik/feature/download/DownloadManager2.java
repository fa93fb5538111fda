package com.alrivik.feature.download;

/**
 * The download manager the features hand their {@link FeatureDownloadTask}s to (AI chat resources,
 * model files, previews); {@link DownloadManagerHolder} holds the app's one instance.
 */
public interface DownloadManager2 {

    /** Whether a task with this id is running. */
    boolean hasTask(int id);

    /** Starts the task and returns its id, or -1 when it is refused (no URL, or the id already runs). */
    int add(FeatureDownloadTask task);
}
