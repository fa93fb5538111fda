package com.alrivik.feature.cameraasset.api;

/**
 * The answer of an api call: the result, or an error code and message.
 *
 * <p>The error is known under three names among the callers (onFailure, onError, onFailed);
 * implementers override onFailure, and the other two hand on to it.
 */
public interface ApiCallback<T> {

    void onSuccess(T result);

    void onFailure(int code, String msg);

    default void onError(int code, String msg) {
        onFailure(code, msg);
    }

    default void onFailed(int code, String msg) {
        onFailure(code, msg);
    }
}
