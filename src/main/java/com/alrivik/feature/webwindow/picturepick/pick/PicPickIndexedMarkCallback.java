/*
 * Receives a Bundle from a ValueCallback and hands it to MarkdownConfig.onIndexedMarkReceived
 * through ThreadManager.post, so the handler does not run inside onReceiveValue. The adapter,
 * listener and request id it passes are fixed at construction, which lets one callback instance
 * answer for one request.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.os.Bundle;
import android.webkit.ValueCallback;

import com.uc.util.base.thread.ThreadManager;

public final class PicPickIndexedMarkCallback implements ValueCallback {

    public final MarkdownConfig adapter;

    public final MarkdownConfig.DefaultImpls checkMarkListener;

    public final int requestId;

    public PicPickIndexedMarkCallback(MarkdownConfig adapter, MarkdownConfig.DefaultImpls checkMarkListener, int requestId) {
        this.adapter = adapter;
        this.checkMarkListener = checkMarkListener;
        this.requestId = requestId;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value is cast to Bundle without a check, so any other non-null type throws
        // ClassCastException here.
        Bundle bundle = (Bundle) obj;
        MarkdownConfig markdownAdapter = this.adapter;
        MarkdownConfig.DefaultImpls checkMarkListener = this.checkMarkListener;
        int requestId = this.requestId;
        ThreadManager.post(() -> MarkdownConfig.onIndexedMarkReceived(markdownAdapter, bundle, checkMarkListener, requestId));
    }
}
