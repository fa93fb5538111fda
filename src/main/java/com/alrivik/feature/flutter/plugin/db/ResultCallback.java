package com.alrivik.feature.flutter.plugin.db;

/**
 * Receives the result of a photo database task (the insert count, or the queried rows).
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
