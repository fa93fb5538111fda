package com.alrivik.feature.download;

import java.util.concurrent.atomic.AtomicBoolean;

import videotask.VideoCacheTask;

/**
 * Whether a download task was added since the user last opened the download page: a video cache
 * task that starts ("init") raises the new-task flag, and the download page clears it when it opens
 * and when it is removed.
 */
public final class DownloadTaskManager {

    public static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    private final AtomicBoolean newTaskFlag = new AtomicBoolean(false);

    private DownloadTaskManager() {
    }

    public void onVideoTaskStateChanged(VideoCacheTask task, String state) {
        if (task != null && "init".equals(state)) {
            newTaskFlag.set(true);
        }
    }

    public void clearNewTaskFlag() {
        newTaskFlag.set(false);
    }
}
