/*
 * Subscription handle that holds the manager, the subscriber and the model entry it was created
 * for, and declares no methods of its own.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

public final class TaskCancelListener implements ModelDownloadManager.ModelSubscription {

    public final ModelDownloadManager manager;
    public final ModelDownloadManager.ModelSubscriber entry;
    public final ModelDownloadManager.ModelEntry owner;

    public TaskCancelListener(ModelDownloadManager manager, ModelDownloadManager.ModelSubscriber entry, ModelDownloadManager.ModelEntry owner) {
        this.manager = manager;
        this.entry = entry;
        this.owner = owner;
    }
}
