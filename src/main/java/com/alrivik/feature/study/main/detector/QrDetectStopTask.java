/*
 * Runnable that stops QSRealtimeQRCodeHelper when run.
 */
package com.alrivik.feature.study.main.detector;

public final class QrDetectStopTask implements Runnable {
    @Override
    public final void run() {
        QSRealtimeQRCodeHelper.stop();
    }
}
