/*
 * Mutable record for one task holding a request id, a start time and a list of MimeTypeInfo items,
 * starting as null, 0 and an empty list, each set or filled by callers after construction.
 */
package com.bririlin.qc.net.task;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TaskSnapshot {
    @NotNull
    private final List<MimeTypeInfo> items = new ArrayList<>();
    @Nullable
    private String requestId;
    private long startTime;

    public TaskSnapshot() {
    }

    public final long getStartTime() {
        return this.startTime;
    }

    @NotNull
    public final List<MimeTypeInfo> getItems() {
        // Returns the live list rather than a copy, so callers add and remove items in place; the
        // list reference itself never changes.
        return this.items;
    }

    @Nullable
    public final String getRequestId() {
        return this.requestId;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setRequestId(@Nullable String requestId) {
        this.requestId = requestId;
    }
}
