/*
 * Takes the decoded text and posts a DeliverResultTask that carries it to the UI thread.
 */
package com.alrivik.feature.qrcode;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class DecodeResultCallback implements ValueCallback {
    public final QrCodeCallback callback;

    public DecodeResultCallback(QrCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be a String or null; any other type throws here.
        String result = (String) value;
        ThreadManager.post(ThreadManager.THREAD_UI, new DeliverResultTask(result, this.callback));
    }
}
