package com.alrivik.feature.video.cache.download;

import cachemodel.DownloadTask;

/** Carries out what the user does with a video cache task in the download list. */
public interface DownloadTaskListener {

    void onRename(DownloadTask task, String newName);

    /** Removes the task; deleteFiles also deletes what was downloaded. */
    void onRemove(DownloadTask task, boolean deleteFiles);

    void onResume(DownloadTask task);

    void onPause(DownloadTask task);
}
