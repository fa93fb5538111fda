package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

/**
 * Hands an edit request's outcome to the request's callback (which may be absent): the result
 * with its success flag and failure reason, then onSuccess or onFailure.
 */
public final class CallbackDispatcher {

    @Nullable
    private final EditRequestCallback callback;

    public CallbackDispatcher(@Nullable EditRequestCallback callback) {
        this.callback = callback;
    }

    /** The request ended: success, or failure for reason (null when none is known). */
    public void dispatch(boolean success, @NonNull EditUpdateRequest request, @Nullable EditRequestCallback.ErrorReason reason) {
        EditRequestCallback cb = callback;
        if (cb == null) {
            return;
        }
        cb.onResult(success, request, reason);
        if (success) {
            cb.onSuccess(request);
        } else {
            cb.onFailure(request);
        }
    }

    /** Same as {@link #dispatch}. */
    public void finish(boolean success, @NonNull EditUpdateRequest request, @Nullable EditRequestCallback.ErrorReason reason) {
        dispatch(success, request, reason);
    }

    /** The request goes on to the pages: the callback hears of its start. */
    public void proceed(@NonNull EditUpdateRequest request) {
        EditRequestCallback cb = callback;
        if (cb != null) {
            cb.onStart(request);
        }
    }

    /** The request was abandoned: it ends as failed, with no reason. */
    public void stop(@NonNull EditUpdateRequest request) {
        dispatch(false, request, null);
    }
}
