/*
 * Bridges a processing task to a ValueCallback: start, node-end and node-error events are dropped,
 * and only the final outcome reaches the callback as a boxed Boolean.
 */
package com.alrivik.feature.study.main.license.edit;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;

public final class FilterTaskCallback implements ProcessListener {
    public final ValueCallback callback;

    public FilterTaskCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeEnd(IProcessNode node) {
    }

    @Override
    public void onNodeError(IProcessNode node) {
    }

    @Override
    public final void onResult(boolean success, IProcessNode node) {
        // The finishing node is not passed on.
        Boolean value = success;
        callback.onReceiveValue(value);
    }
}
