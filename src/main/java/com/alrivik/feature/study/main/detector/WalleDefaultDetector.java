/*
 * Walle detector for the generic case; isAllowed() returns true, so canRun() never blocks start,
 * stop, pause or resume, and ensureDetector() creates a QSGenericDetector only while qsDetector is
 * null.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.study.main.detector.qsdetector.QSDetector;
import com.alrivik.feature.study.main.detector.qsdetector.QSGenericDetector;

import config.DetectorConfig;

public class WalleDefaultDetector extends WalleRealTimeDetector {

    public WalleDefaultDetector(DetectorConfig runtimeHost, QSDetector qsDetector) {
        super(runtimeHost, qsDetector);
    }

    public static boolean isAllowed() {
        return true;
    }

    @Override
    public boolean canRun() {
        return isAllowed();
    }

    @Override
    protected void ensureDetector() {
        if (qsDetector == null) {
            qsDetector = new QSGenericDetector();
        }
    }
}
