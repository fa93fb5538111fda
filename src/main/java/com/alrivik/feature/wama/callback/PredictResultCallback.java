package com.alrivik.feature.wama.callback;

/**
 * Receives the prediction of a view-showing model, or its error. The engine reports an error
 * through {@link #onError}, which passes on to {@link #onFail}; override either.
 */
public interface PredictResultCallback {

    void onResult(WAMAResult result);

    default void onError(QuarkDAIError error) {
        onFail(error);
    }

    default void onFail(QuarkDAIError error) {
    }
}
