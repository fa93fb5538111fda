/*
 * Runnable that removes one subscriber from its entry's subscriber list when run.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.ArrayList;

public final class RemoveEntryRunnable implements Runnable {

    public final ModelDownloadManager.ModelEntry owner;
    public final ModelDownloadManager.ModelSubscriber entry;

    public RemoveEntryRunnable(ModelDownloadManager.ModelEntry owner, ModelDownloadManager.ModelSubscriber entry) {
        this.owner = owner;
        this.entry = entry;
    }

    /**
     * The cast fails if subscribers is not an ArrayList, and remove drops only the first equal
     * element; no lock is taken here.
     */
    @Override
    public final void run() {
        ((ArrayList) owner.subscribers).remove(entry);
    }
}
