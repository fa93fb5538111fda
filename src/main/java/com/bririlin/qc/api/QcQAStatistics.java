package com.bririlin.qc.api;

import org.jetbrains.annotations.Nullable;

/**
 * Timing and progress of one QA request as its UI state saw it: whether a send task was bound,
 * whether the request went out, the task's state and its start, request and complete times.
 */
public final class QcQAStatistics {

    private boolean started;
    private boolean requested;
    @Nullable
    private QcQAUIState.MainState state;
    @Nullable
    private Long startTimestamp;
    @Nullable
    private Long requestTimestamp;
    @Nullable
    private Long completeTimestamp;

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    @Nullable
    public QcQAUIState.MainState getState() {
        return state;
    }

    public void setState(@Nullable QcQAUIState.MainState state) {
        this.state = state;
    }

    @Nullable
    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(@Nullable Long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    @Nullable
    public Long getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(@Nullable Long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    @Nullable
    public Long getCompleteTimestamp() {
        return completeTimestamp;
    }

    public void setCompleteTimestamp(@Nullable Long completeTimestamp) {
        this.completeTimestamp = completeTimestamp;
    }

    /** Time from the start of the send to its completion, or null while either end is unknown. */
    @Nullable
    public Long getTotalCost() {
        if (startTimestamp == null || completeTimestamp == null) {
            return null;
        }
        return completeTimestamp - startTimestamp;
    }
}
