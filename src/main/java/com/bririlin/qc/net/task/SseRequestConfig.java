/*
 * Immutable value holder for one flag, pollingRequest, which the no-argument constructor sets to
 * false; equals, hashCode and toString depend on that flag alone.
 */
package com.bririlin.qc.net.task;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SseRequestConfig {
    private final boolean pollingRequest;

    public SseRequestConfig() {
        this(false);
    }

    public final boolean getPollingRequest() {
        return this.pollingRequest;
    }

    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SseRequestConfig)) {
            return false;
        }
        return this.pollingRequest == ((SseRequestConfig) obj).pollingRequest;
    }

    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so two equal
        // configs always hash alike.
        return this.pollingRequest ? 1231 : 1237;
    }

    @NotNull
    public String toString() {
        boolean polling = this.pollingRequest;
        return "SseRequestConfig(pollingRequest=" + polling + ")";
    }

    public SseRequestConfig(boolean pollingRequest) {
        this.pollingRequest = pollingRequest;
    }
}
