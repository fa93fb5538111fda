package com.uc.compass.jsbridge;

/**
 * The answer of an asynchronous bridge or prefetch call: data on success, or a failure message or
 * status codes.
 */
public interface IDataCallback<T> {
    void onSuccess(T result);

    /** Success that carries only a status code; by default it counts as success without data. */
    default void onSuccess(int statusCode) {
        onSuccess((T) null);
    }

    /** Failure with a message. */
    default void onFail(String message) {
    }

    /** Failure with the HTTP status code and the error code; by default reported as a message. */
    default void onFail(int statusCode, int errorCode) {
        onFail("statusCode=" + statusCode + ", errorCode=" + errorCode);
    }
}
