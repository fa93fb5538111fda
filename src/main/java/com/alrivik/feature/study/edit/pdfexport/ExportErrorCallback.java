/*
 * Adapts a failure to the callback's success-flag form by passing a pair of false and the
 * throwable's message, which may be null.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.util.Pair;
import android.webkit.ValueCallback;

import functions.Consumer2;

public final class ExportErrorCallback implements Consumer2 {
    public final ValueCallback callback;

    public ExportErrorCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // functions.Consumer2
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        Pair pair = new Pair(Boolean.FALSE, th.getMessage());
        this.callback.onReceiveValue(pair);
    }
}
