/*
 * Runnable that captures a task, its owning entry, attempt files and a metadata map, and on run
 * hands them all to ModelDownloadManager.dispatchTask.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.Map;

public final class CompleteTaskRunnable implements Runnable {

    public final ModelDownloadManager.TaskCallbackHolder outer;
    public final ModelDownloadManager.ModelEntry owner;
    public final ModelTask task;
    public final ModelStore.AttemptFiles files;
    public final Map metadata;

    public CompleteTaskRunnable(ModelDownloadManager.TaskCallbackHolder outer, ModelDownloadManager.ModelEntry owner, ModelTask task, ModelStore.AttemptFiles files, Map metadata) {
        this.outer = outer;
        this.owner = owner;
        this.task = task;
        this.files = files;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        // The manager is read from the holder when run executes, not when the runnable is built.
        ModelDownloadManager.dispatchTask(outer.manager, owner, task, files, metadata);
    }
}
