/*
 * Adapts an upload success to the upload result callback: the first element of the incoming Pair
 * is read as the URL, and an empty one is reported as the failure (false, "empty url") instead of
 * the success (true, url).
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

import android.util.Pair;
import android.webkit.ValueCallback;

import functional.Consumer2;
import util.StringUtils2;

/**
 * 上传成功时把返回的地址转交给上传结果回调。
 */
public final class UrlResultConsumer implements Consumer2 {

    @Override
    public final void accept(Object value) {
        Pair record = (Pair) value;
        String url = (String)record.first;
        if (StringUtils2.isEmpty(url)) {
            callback.onReceiveValue(new Pair(false, "empty url"));
        } else {
            callback.onReceiveValue(new Pair(true, url));
        }
    }

    public UrlResultConsumer(ValueCallback callback) {
        this.callback = callback;
    }

    public final ValueCallback callback;
}
