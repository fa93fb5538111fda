/*
 * Makes a detector that creates a DefaultQSDetector the first time it is needed. It meets Pausable
 * with trigger and reset that do nothing, and it always reports itself idle.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.study.main.detector.qsdetector.DefaultQSDetector;

import config.DetectorConfig;

/**
 * Deprecated
 */
@Deprecated
public class LegacyQSDetector extends CommonQSDetector implements Pausable {
    public LegacyQSDetector(DetectorConfig config) {
        super(config);
    }

    @Override
    protected void ensureDetector() {
        if (qsDetector == null) {
            qsDetector = new DefaultQSDetector();
        }
    }

    @Override
    public void trigger() {
    }

    /**
     * Because this always returns true, QrCodeScanController sends this detector's results through
     * its threshold cache and never through the tilt filter.
     */
    @Override
    public boolean isIdle() {
        return true;
    }

    @Override
    public void reset() {

    }
}
