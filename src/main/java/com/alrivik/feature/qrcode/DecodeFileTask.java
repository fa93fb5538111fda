/*
 * Loads an image file into a Bitmap and starts QR decoding on it. If the file cannot be decoded,
 * it reports an empty string through the QrCodeCallback.
 */
package com.alrivik.feature.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import imaging.BitmapUtil;

import com.alrivik.base.system.DeviceInfo3;

public final class DecodeFileTask implements Runnable {
    public final String path;
    public final QrCodeCallback callback;
    public final boolean deleteAfterUse;

    public DecodeFileTask(String path, QrCodeCallback callback, boolean deleteAfterUse) {
        this.path = path;
        this.callback = callback;
        this.deleteAfterUse = deleteAfterUse;
    }

    @Override
    public final void run() {
        String path = this.path;
        Bitmap bitmap = null;

        // Any decode failure, including out-of-memory errors, is treated as no bitmap.
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
        }

        QrCodeCallback vc = this.callback;
        // Failure is reported on the current thread. Success is posted to the UI thread later by
        // DecodeResultCallback.
        if (bitmap == null) {
            vc.callback.onReceiveValue("");
            if (vc.deleteAfterUse) {
                DeviceInfo3.appContext.deleteFile(vc.path);
            }
        } else {
            // The second argument is the inverse of this task's own deleteAfterUse, not the
            // callback's flag.
            BitmapUtil.decodeQrCode(bitmap, !this.deleteAfterUse, new DecodeResultCallback(vc));
        }

    }
}
