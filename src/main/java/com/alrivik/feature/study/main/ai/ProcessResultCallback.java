/*
 * Adapts a ProcessListener to a ValueCallback. On completion, the node's consumed output is cast
 * to Pair and passed on, whatever the completion flag says. Error, cancel and start are ignored,
 * so the callback never hears of a failure.
 */
package com.alrivik.feature.study.main.ai;

import android.util.Pair;
import android.webkit.ValueCallback;

import app.result2.ProcessListener;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

public final class ProcessResultCallback implements ProcessListener {
    public final ValueCallback callback;

    public ProcessResultCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onComplete(boolean z, IProcessNode iProcessNode) {
        this.callback.onReceiveValue((Pair) iProcessNode.consume());
    }

    @Override
    public void onError(IProcessNode iProcessNode) {
    }

    @Override
    public void onCancel(IProcessNode iProcessNode) {
    }

    @Override
    public void onStart() {
    }
}
