/*
 * Holds the listener's verdict on a failed upload: action falls back to NO_RETRY when null,
 * shouldRetry is true only for RETRY, and non-positive delays become 0.
 */
package com.uc.framework.fileupdown.upload.model;

/**
 * Retry result returned by the upload listener for a failed upload.
 */
public final class RetryDecision {
    public final boolean shouldRetry;
    public final long delayMillis;
    public final Action action;

    public static final RetryDecision DEFAULT = new RetryDecision(Action.NO_RETRY, 0);

    public static enum Action {
        RETRY, REQUEUE, NO_RETRY
    }

    public RetryDecision(Action action, long delayMs) {
        this.action = action != null ? action : Action.NO_RETRY;
        this.shouldRetry = this.action == Action.RETRY;
        this.delayMillis = delayMs > 0 ? delayMs : 0;
    }
}
