/*
 * Adapts a ValueCallback to ProcessListener: each completed node's consumed value, cast to Pair,
 * is forwarded to the callback. Start, failure and skip events are ignored.
 */
package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;

public final class PairCallbackListener implements ProcessListener {

    public final ValueCallback callback;

    public PairCallbackListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public final void onNodeComplete(boolean isLast, IProcessNode node) {
        // Runs for every completed node, not only the last one, because isLast is never checked.
        callback.onReceiveValue((Pair) node.consume());
    }

    @Override
    public void onNodeFailed(IProcessNode node) {
    }

    @Override
    public void onNodeSkipped(IProcessNode node) {
    }
}
