/*
 * Stand-in for the EFS tracing SDK's span status (the SDK is a tracing and performance reporting
 * service that no public registry serves): the code a finished span reports and its message.
 */
package com.efs.tracing;

public class SpanStatus {

    public enum SpanStatusCode {
        unset,
        ok,
        error
    }

    public final SpanStatusCode code;
    public final String message;

    public SpanStatus(SpanStatusCode code, String message) {
        this.code = code != null ? code : SpanStatusCode.unset;
        this.message = message != null ? message : "";
    }

    public SpanStatusCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + (message.isEmpty() ? "" : ":" + message);
    }
}
