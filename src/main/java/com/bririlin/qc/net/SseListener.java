/*
 * Receives lifecycle callbacks of a streamed request: each retry with its attempt number, open,
 * every message, done, close, failure, cancellation and generic events. Failure and cancel take a
 * plain NetRequest and may get a null response or error, while the other request-bearing callbacks
 * take a RetryableRequest.
 */
package com.bririlin.qc.net;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SseListener {
    void onRetry(int attempt, @NotNull QcRequestErrorInner error, @NotNull RetryableRequest request);

    void onOpen(@NotNull RetryableRequest request, @NotNull QcRequestErrorInner error);

    void onFailure(@NotNull NetRequest request, @Nullable ChatResponse response, @Nullable QcRequestErrorInner error);

    void onCancel(@NotNull NetRequest request);

    void onClose(@NotNull RetryableRequest request);

    void onMessage(@NotNull RetryableRequest request, @Nullable ChatResponse response);

    void onDone(@NotNull RetryableRequest request, @Nullable ChatResponse response);

    void onEvent(@NotNull QcRequestEvent event);
}
