package com.norveza.platform.operation.core;

import androidx.annotation.Nullable;

import com.norveza.controller.network.data.HttpResult;

import java.io.IOException;

/**
 * Failure of an operation request. It carries the HTTP result the failure came with, when there
 * was one, so trackers can still read its status and code; it is an IOException, so it passes
 * through code that reports request failures as IOExceptions.
 */
public class OperaException extends IOException {
    @Nullable
    private final HttpResult httpResult;

    /**
     * @param result the HttpResult of the failed request, or a message (may be null)
     * @param cause  what went wrong
     */
    public OperaException(@Nullable Object result, @Nullable Throwable cause) {
        super(result instanceof String ? (String) result
                : (cause != null ? cause.getMessage() : null), cause);
        this.httpResult = result instanceof HttpResult ? (HttpResult) result : null;
    }

    @Nullable
    public HttpResult getHttpResult() {
        return httpResult;
    }
}
