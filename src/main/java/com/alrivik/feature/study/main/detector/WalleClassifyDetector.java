/*
 * Walle detector for classification; ensureDetector() creates a QSClassifyDetector only while
 * qsDetector is still null, so an instance already in place is kept and later calls reuse it.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.study.main.detector.qsdetector.QSClassifyDetector;
import com.alrivik.feature.study.main.detector.qsdetector.QSDetector;

import config.DetectorConfig;

public class WalleClassifyDetector extends WalleRealTimeDetector {

    public WalleClassifyDetector(DetectorConfig runtimeHost, QSDetector qsDetector) {
        super(runtimeHost, qsDetector);
    }

    @Override
    protected void ensureDetector() {
        if (qsDetector == null) {
            qsDetector = new QSClassifyDetector();
        }
    }
}
