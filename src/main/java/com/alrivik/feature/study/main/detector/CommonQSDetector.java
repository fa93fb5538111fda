package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;

import config.DetectorConfig;

/**
 * Base of the realtime detectors that run one QS detector on the preview stream (brightness,
 * the legacy default detector): the detector is made in ensureDetector() on first use, and
 * started, paused and released as for every Walle detector.
 */
public abstract class CommonQSDetector extends WalleRealTimeDetector {

    public CommonQSDetector(@NonNull DetectorConfig config) {
        super(config);
    }
}
