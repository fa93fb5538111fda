package com.alrivik.feature.download;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import videotask.VideoCacheTask;

/**
 * Whether a download task was added since the user last opened the download page: a video cache
 * task that starts ("init") raises the new-task flag, and the download page clears it when it opens
 * and when it is removed. It also keeps which tasks are downloading, and whether one finished
 * since then, for the user center's download tip.
 */
public final class DownloadTaskManager {

    public static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    private final AtomicBoolean newTaskFlag = new AtomicBoolean(false);
    private final AtomicBoolean newFinishedFlag = new AtomicBoolean(false);
    private final Set<Long> downloading = ConcurrentHashMap.newKeySet();

    private DownloadTaskManager() {
    }

    public void onVideoTaskStateChanged(VideoCacheTask task, String state) {
        if (task != null && "init".equals(state)) {
            newTaskFlag.set(true);
        }
        if (task == null) {
            return;
        }
        if ("ts_downloading".equals(state)) {
            downloading.add(task.getTaskId());
        } else if (!"init".equals(state)) {
            downloading.remove(task.getTaskId());
            if ("ts_successed".equals(state)) {
                newFinishedFlag.set(true);
            }
        }
    }

    public boolean hasDownloadingTask() {
        return !downloading.isEmpty();
    }

    public boolean hasNewFinishedTask() {
        return newFinishedFlag.get();
    }

    public void clearNewTaskFlag() {
        newTaskFlag.set(false);
        newFinishedFlag.set(false);
    }
}
