package com.alrivik.feature.study.edit.pdfexport;

import android.util.Pair;
import android.webkit.ValueCallback;

import io.reactivex.functions.Consumer;

/** The PDF upload failed: the share link callback gets (false, the error message). */
public final class ShareLinkErrorConsumer implements Consumer<Throwable> {
    private final ValueCallback<Pair<Boolean, String>> callback;

    public ShareLinkErrorConsumer(ValueCallback<Pair<Boolean, String>> callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Throwable error) {
        callback.onReceiveValue(new Pair<>(Boolean.FALSE, error.getMessage()));
    }
}
