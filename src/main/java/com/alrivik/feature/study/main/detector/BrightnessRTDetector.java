/*
 * Brightness detector whose ensureDetector() creates a QSBrightnessDetector named "brightness" the
 * first time qsDetector is null, and reuses that instance afterwards.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.study.main.detector.qsdetector.QSBrightnessDetector;

import config.DetectorConfig;

public class BrightnessRTDetector extends CommonQSDetector {

    public BrightnessRTDetector(DetectorConfig runtimeHost) {
        super(runtimeHost);
    }

    @Override
    protected void ensureDetector() {
        if (qsDetector == null) {
            qsDetector = new QSBrightnessDetector("brightness");
        }
    }
}
