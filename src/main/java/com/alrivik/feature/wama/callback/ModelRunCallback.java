package com.alrivik.feature.wama.callback;

import java.util.Map;

/**
 * Receives the output of a model run, or its error.
 */
public interface ModelRunCallback {

    void onSuccess(Map<String, Object> output);

    void onError(QuarkDAIError error);
}
