/*
 * When a QR toast reports success, logs a QR code event with the toast type, a copy of the toast
 * stat params, the detected item's content and a "camera" source; nothing is reported on false.
 */
package com.alrivik.feature.study.main.tab;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.home.toast.ToastStatHelper;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;

import java.util.HashMap;

public final class QrToastCallback implements ValueCallback {

    public final CameraTabManager tabManager;
    public final QRDetectResultItem item;

    public QrToastCallback(CameraTabManager tabManager, QRDetectResultItem item) {
        this.tabManager = tabManager;
        this.item = item;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean success = (Boolean) value;
        CameraTabManager tabManager = this.tabManager;
        if (success) {
            // The stat params are copied into a new HashMap, so the reporter gets its own map
            // rather than the view model's.
            ToastStatHelper.reportQrCodeEvent(tabManager.mToastVModel.getToastType(),
                    new HashMap<>(tabManager.mToastVModel.getStatParams()), item.content, "camera");
        }
    }
}
