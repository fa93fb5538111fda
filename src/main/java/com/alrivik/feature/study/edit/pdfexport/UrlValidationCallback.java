/*
 * Turns a Pair whose first element is a URL string into a result for a ValueCallback: a null or
 * empty URL gives Pair(false, "empty url"), otherwise Pair(true, url).
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import functions.Consumer2;

public final class UrlValidationCallback implements Consumer2 {
    public final ValueCallback callback;

    public UrlValidationCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        // The argument must be a Pair with a String first element, or this cast throws.
        String url = (String) ((Pair) obj).first;
        if (TextUtils.isEmpty(url)) {
            this.callback.onReceiveValue(new Pair(false, "empty url"));
        } else {
            this.callback.onReceiveValue(new Pair(true, url));
        }
    }
}
