/*
 * Keeps the current request id and session id in static fields, so every QcSessionHolder object
 * reads and writes the same two values.
 */
package com.bririlin.qc.service;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class QcSessionHolder {
    @NotNull
    public static final QcSessionHolder instance = new QcSessionHolder();
    /**
     * Stays null until setRequestId is called, and passing null to either setter clears the value
     * again.
     */
    @Nullable
    private static String requestId;
    @Nullable
    private static String sessionId;

    @Nullable
    public final String getRequestId() {
        return requestId;
    }

    @Nullable
    public final String getSessionId() {
        return sessionId;
    }

    public final void setRequestId(@Nullable String requestId) {
        QcSessionHolder.requestId = requestId;
    }

    public final void setSessionId(@Nullable String sessionId) {
        QcSessionHolder.sessionId = sessionId;
    }
}
