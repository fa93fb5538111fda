/*
 * Handles an upload result pair whose first element is passed on as the uploaded URL: it logs both
 * elements, then gives (true, url) to the callback, or (false, "empty url") when that element is
 * empty.
 */
package com.alrivik.feature.study.edit.export;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import functions.Consumer2;
import util.StringUtils2;

import java.io.File;

public final class OssUploadSuccessConsumer implements Consumer2 {
    public final File file;
    public final ValueCallback callback;

    public OssUploadSuccessConsumer(File file, ValueCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void accept(Object rawResult) {
        Pair<String, String> result = (Pair<String, String>) rawResult;
        // The local file is deleted before the URL is checked, so it is removed on both outcomes;
        // the delete result is not checked.
        file.delete();
        ULog.i("oss_export", "oss upload success, " + result.first + "," + result.second);
        if (StringUtils2.isEmpty(result.first)) {
            callback.onReceiveValue(new Pair<>(false, "empty url"));
        } else {
            callback.onReceiveValue(new Pair<>(true, result.first));
        }
    }
}
