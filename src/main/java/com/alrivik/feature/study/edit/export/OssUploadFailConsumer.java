/*
 * Turns an upload failure into a (false, message) pair for the callback, after logging it under
 * the "oss_export" tag; the message is the throwable's toString, so it starts with the exception
 * class name.
 */
package com.alrivik.feature.study.edit.export;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import functions.Consumer2;

public final class OssUploadFailConsumer implements Consumer2 {
    public final ValueCallback callback;

    public OssUploadFailConsumer(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object rawError) {
        Throwable error = (Throwable) rawError;
        ULog.i("oss_export", "oss upload fail, " + error.toString());
        Pair<Boolean, String> errorResult = new Pair<>(false, error.toString());
        callback.onReceiveValue(errorResult);
    }
}
