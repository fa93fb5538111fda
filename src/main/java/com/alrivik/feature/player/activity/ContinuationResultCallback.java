/*
 * Turns a member request's outcome into the result of a suspended coroutine: success resumes it
 * with true, while failure or cancel resumes it with false.
 */
package com.alrivik.feature.player.activity;

import member.MemberRequestListener;
import kotlinx.coroutines.CancellableContinuation;

public final class ContinuationResultCallback implements MemberRequestListener {

    final CancellableContinuation<Boolean> continuation;

    ContinuationResultCallback(CancellableContinuation<? super Boolean> cancellableContinuation) {
        // Unchecked cast, so the continuation can be resumed with a Boolean.
        this.continuation = (CancellableContinuation<Boolean>) cancellableContinuation;
    }

    public void onCancel() {
        // The isActive check keeps a cancelled or already resumed continuation from being resumed
        // again, which would throw.
        if (this.continuation.isActive()) {
            this.continuation.resumeWith(Boolean.FALSE);
        }
    }

    @Override
    public void onFail() {
        if (this.continuation.isActive()) {
            this.continuation.resumeWith(Boolean.FALSE);
        }
    }

    @Override
    public void onSuccess() {
        if (this.continuation.isActive()) {
            this.continuation.resumeWith(Boolean.TRUE);
        }
    }
}
