package com.alrivik.feature.study.main.tab;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;

/**
 * Told by QSRealtimeQRCodeHelper.openSingleQRCodeUrl whether the code of a tab was opened. Once
 * the code's link is open, the tab's QR toast for it is spent and is cleared.
 */
class QrCodeOpenCallback implements ValueCallback<Boolean> {

    private final CameraTabManager tab;
    private final QRDetectResultItem item;

    QrCodeOpenCallback(CameraTabManager tab, QRDetectResultItem item) {
        this.tab = tab;
        this.item = item;
    }

    @Override
    public void onReceiveValue(Boolean opened) {
        if (Boolean.TRUE.equals(opened) && item != null) {
            tab.mToastVModel.resetToast();
        }
    }
}
