/*
 * Delivers a QR result to the owning controller's toast view model when run. QrCodeScanController
 * posts it through ThreadManager for multi-item results once the controller is ready.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;

final class QrResultPostTask implements Runnable {
    private final QrCodeScanController owner;
    private final QRDetectResult result;

    QrResultPostTask(QrCodeScanController owner, QRDetectResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        QrCodeScanController.getToastViewModel(owner).updateQrResult(result);
    }
}
