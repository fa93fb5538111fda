package com.alrivik.feature.wama.callback;

/**
 * Follows the start-up of the on-device model engine.
 */
public interface WamaInitCallback {

    void onStart();

    void onSuccess();

    void onError(String message);
}
