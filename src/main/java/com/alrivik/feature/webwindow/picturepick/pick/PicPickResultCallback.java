/*
 * Hands a received Bundle to MarkdownConfig.onResultReceived through ThreadManager.post, along
 * with the adapter and listener captured at construction; unlike the indexed callbacks it carries
 * no request id.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.os.Bundle;
import android.webkit.ValueCallback;

import com.uc.util.base.thread.ThreadManager;

public final class PicPickResultCallback implements ValueCallback {

    public final MarkdownConfig adapter;

    public final MarkdownConfig.DefaultImpls checkMarkListener;

    public PicPickResultCallback(MarkdownConfig adapter, MarkdownConfig.DefaultImpls checkMarkListener) {
        this.adapter = adapter;
        this.checkMarkListener = checkMarkListener;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Unchecked cast; a value of another type throws here.
        Bundle bundle = (Bundle) obj;
        MarkdownConfig markdownAdapter = this.adapter;
        MarkdownConfig.DefaultImpls checkMarkListener = this.checkMarkListener;
        ThreadManager.post(() -> MarkdownConfig.onResultReceived(markdownAdapter, bundle, checkMarkListener));
    }
}
