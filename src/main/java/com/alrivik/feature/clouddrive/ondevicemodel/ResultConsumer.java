/*
 * BiConsumer that casts its arguments to a ModelResult and a String token and hands them, with the
 * captured manager, entry and pending request, to ModelDownloadManager.handleFallback.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.function.BiConsumer;

public final class ResultConsumer implements BiConsumer {

    public final ModelDownloadManager manager;
    public final ModelDownloadManager.ModelEntry owner;
    public final ModelTask.PendingRequest entry;

    public ResultConsumer(ModelDownloadManager manager, ModelDownloadManager.ModelEntry owner, ModelTask.PendingRequest entry) {
        this.manager = manager;
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void accept(Object result, Object token) {
        // Either cast fails with ClassCastException before handleFallback runs.
        ModelDownloadManager.handleFallback(manager, owner, entry, (ModelResult) result, (String) token);
    }
}
