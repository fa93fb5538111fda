/*
 * Hands each detector reported ready to QSRealtimeQRCodeHelper.attachDetector, unchanged and
 * unfiltered.
 */
package com.alrivik.feature.study.main.detector;

public final class QRCodeDetectorListener
        implements DetectorLifecycleBinder2.ReadyCallback {

    @Override
    public final void onDetectorReady(ICameraRTDetector detector) {
        QSRealtimeQRCodeHelper.attachDetector(detector);
    }
}
