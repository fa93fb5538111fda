package com.alrivik.feature.cameraasset.api;

/**
 * The answer of an api call: the result, or an error code and message.
 *
 * <p>The error is known under three names among the implementers (onFailure, onError, onFailed).
 * Each of the three passes to the next, so that a call under any name reaches the one an
 * implementer overrides; an implementer overrides exactly one of them.
 */
public interface ApiCallback<T> {

    void onSuccess(T result);

    default void onFailure(int code, String msg) {
        onError(code, msg);
    }

    default void onError(int code, String msg) {
        onFailed(code, msg);
    }

    default void onFailed(int code, String msg) {
        onFailure(code, msg);
    }
}
