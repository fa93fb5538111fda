package com.alrivik.feature.study.main.posephoto.edit;

import com.alrivik.feature.study.main.export.ExportCallback;

/**
 * Tells the caller of a cloud export that it failed, with the error's code and message; run off
 * the thread that reported the failure.
 */
public final class ShareExportHelper2 implements Runnable {
    public final ExportCallback callback;
    public final int errorCode;
    public final String message;

    public ShareExportHelper2(ExportCallback callback, int errorCode, String message) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onError(errorCode, message);
        }
    }
}
