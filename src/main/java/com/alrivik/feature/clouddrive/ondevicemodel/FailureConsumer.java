/*
 * BiConsumer that casts its two arguments to a ModelResult and a String token and hands them, with
 * the captured manager, entry and pending request, to ModelDownloadManager.onPendingResolved.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.function.BiConsumer;

public final class FailureConsumer implements BiConsumer {

    public final ModelDownloadManager manager;
    public final ModelTask.PendingRequest owner;
    public final ModelDownloadManager.ModelEntry entry;

    public FailureConsumer(ModelDownloadManager manager, ModelTask.PendingRequest owner, ModelDownloadManager.ModelEntry entry) {
        this.manager = manager;
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void accept(Object result, Object token) {
        // Either cast fails with ClassCastException before onPendingResolved runs.
        ModelDownloadManager.onPendingResolved(manager, entry, owner, (ModelResult) result, (String) token);
    }
}
