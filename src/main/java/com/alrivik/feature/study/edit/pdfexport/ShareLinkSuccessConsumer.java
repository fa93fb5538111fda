package com.alrivik.feature.study.edit.pdfexport;

import android.util.Pair;
import android.webkit.ValueCallback;

import io.reactivex.functions.Consumer;

/** The PDF reached the store: the share link callback gets (true, its public url). */
public final class ShareLinkSuccessConsumer implements Consumer<Pair<String, String>> {
    private final ValueCallback<Pair<Boolean, String>> callback;

    public ShareLinkSuccessConsumer(ValueCallback<Pair<Boolean, String>> callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Pair<String, String> result) {
        callback.onReceiveValue(new Pair<>(Boolean.TRUE, result.first));
    }
}
