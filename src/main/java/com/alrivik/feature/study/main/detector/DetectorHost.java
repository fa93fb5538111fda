/*
 * Supplies detectors looked up by class, plus the shared detector configuration.
 */
package com.alrivik.feature.study.main.detector;

import config.DetectorConfig;

public interface DetectorHost {
    <T extends ICameraRTDetector> T getDetector(Class<T> cls);
    DetectorConfig getContext();
}
