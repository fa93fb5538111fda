/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * Tracks which tasks are being paused and whether new tasks were added since the list was seen.
 */
package com.uc.quark.filedownloader;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadTaskManager {
    public static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    private final Set<Integer> pausing = ConcurrentHashMap.newKeySet();
    private volatile boolean newTaskFlag;

    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public boolean isPausing(int taskId) {
        return pausing.contains(taskId);
    }

    public void markPausing(int taskId, boolean isPausing) {
        if (isPausing) {
            pausing.add(taskId);
        } else {
            pausing.remove(taskId);
        }
    }

    public void setNewTaskFlag() {
        newTaskFlag = true;
    }

    public boolean hasNewTask() {
        return newTaskFlag;
    }

    public void clearNewTaskFlag() {
        newTaskFlag = false;
    }
}
