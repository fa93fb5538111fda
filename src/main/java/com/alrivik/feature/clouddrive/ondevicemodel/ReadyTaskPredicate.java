/*
 * Predicate that casts each element to a PendingRequest and returns
 * ModelDownloadManager.isPendingLive for it.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.function.Predicate;

public final class ReadyTaskPredicate implements Predicate {
    @Override
    public final boolean test(Object entry) {
        return ModelDownloadManager.isPendingLive((ModelTask.PendingRequest) entry);
    }
}
