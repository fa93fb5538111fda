/*
 * Adapts an upload failure to the Pair the upload result callback expects: the Throwable given to
 * accept becomes (false, its toString()), the same shape UrlResultConsumer uses for a failed URL.
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

import android.util.Pair;
import android.webkit.ValueCallback;

import functional.Consumer2;

/**
 * 上传失败时把异常信息转交给上传结果回调。
 */
public final class ErrorResultConsumer implements Consumer2 {

    @Override
    public final void accept(Object value) {
        Throwable errorMsg = (Throwable) value;
        Pair tempResult = (new Pair(false, errorMsg.toString()));
        callback.onReceiveValue(tempResult);
    }

    public ErrorResultConsumer(ValueCallback callback) {
        this.callback = callback;
    }

    public final ValueCallback callback;
}
