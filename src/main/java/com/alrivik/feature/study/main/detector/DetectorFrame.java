package com.alrivik.feature.study.main.detector;

import java.util.Map;

/**
 * Receives each frame a realtime detector processed, as a map of its parts (such as "frameId",
 * "image" and "qr_result").
 */
public interface DetectorFrame {

    void onFrame(Map<String, Object> frame);
}
