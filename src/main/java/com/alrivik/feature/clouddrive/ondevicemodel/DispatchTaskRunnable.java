/*
 * Runnable that, when run, calls ModelDownloadManager.completeTaskFor on the holder's manager with
 * the captured entry, task and model name.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

public final class DispatchTaskRunnable implements Runnable {

    public final ModelDownloadManager.TaskCallbackHolder outer;
    public final ModelDownloadManager.ModelEntry owner;
    public final ModelTask task;
    public final String modelName;

    public DispatchTaskRunnable(ModelDownloadManager.TaskCallbackHolder outer, ModelDownloadManager.ModelEntry owner, ModelTask task, String modelName) {
        this.outer = outer;
        this.owner = owner;
        this.task = task;
        this.modelName = modelName;
    }

    @Override
    public final void run() {
        // The last argument is always true here; this runnable has no path that passes false.
        ModelDownloadManager.completeTaskFor(outer.manager, owner, task, modelName, true);
    }
}
