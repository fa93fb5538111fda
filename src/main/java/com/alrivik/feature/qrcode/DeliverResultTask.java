/*
 * Delivers a decode result to the caller's callback on the UI thread. It then deletes the source
 * file if the callback asks for that.
 */
package com.alrivik.feature.qrcode;

import android.text.TextUtils;

import com.alrivik.base.system.DeviceInfo3;

public final class DeliverResultTask implements Runnable {
    public final String result;

    public final QrCodeCallback callback;

    public DeliverResultTask(String result, QrCodeCallback callback) {
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String result = this.result;
        QrCodeCallback vc;
        // Null and empty results are both reported as "". The file is deleted in either branch
        // when the flag is set.
        if (TextUtils.isEmpty(result)) {
            vc = this.callback;
            vc.callback.onReceiveValue("");
            if (vc.deleteAfterUse) {
                DeviceInfo3.appContext.deleteFile(vc.path);
            }
        } else {
            vc = this.callback;
            vc.callback.onReceiveValue(result);
            if (vc.deleteAfterUse) {
                DeviceInfo3.appContext.deleteFile(vc.path);
            }
        }

    }
}
