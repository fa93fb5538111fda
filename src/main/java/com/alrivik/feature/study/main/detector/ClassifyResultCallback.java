package com.alrivik.feature.study.main.detector;

import java.util.Map;

/**
 * Receives what a camera detector found in a frame, as a map from result keys (such as "state",
 * "qr_result" or "qr_code") to their values.
 */
public interface ClassifyResultCallback {

    void onResult(Map<String, Object> result);
}
