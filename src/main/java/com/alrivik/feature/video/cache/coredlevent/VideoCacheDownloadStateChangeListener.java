package com.alrivik.feature.video.cache.coredlevent;

import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;

import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;
import videotask.VideoCacheTask;

/**
 * Hears the state changes of the core downloader and, for downloads of video cache tasks, saves
 * the task again so that the video cache list and its listeners follow the download.
 */
public final class VideoCacheDownloadStateChangeListener implements DownloadListener2 {

    private static final VideoCacheDownloadStateChangeListener INSTANCE = new VideoCacheDownloadStateChangeListener();

    private VideoCacheDownloadStateChangeListener() {
    }

    public static VideoCacheDownloadStateChangeListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onStateChange(DownloadTask2 task, int state, long speed, long bytes) {
        if (task == null || !(task.getTag() instanceof VideoCacheTask)) {
            return;
        }
        VideoCacheTask videoTask = (VideoCacheTask) task.getTag();
        VideoCacheDatabaseManager.getInstance().updateTask(videoTask, null);
    }
}
