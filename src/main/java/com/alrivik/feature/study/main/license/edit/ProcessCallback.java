/*
 * Reports only the overall outcome of a process chain. On finish it passes the page given at
 * construction to the ValueCallback when the chain succeeded, or null when it did not. The start
 * hook and the per-node hooks do nothing.
 */
package com.alrivik.feature.study.main.license.edit;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;

public final class ProcessCallback implements ProcessListener {
    public final ValueCallback callback;
    public final LicenseEditSession.LicenseImagePage result;

    public ProcessCallback(ValueCallback callback, LicenseEditSession.LicenseImagePage result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void onFinish(boolean success, IProcessNode node) {
        ValueCallback callback = this.callback;
        LicenseEditSession.LicenseImagePage result = this.result;
        // The node argument is ignored, so a caller cannot tell which step failed.
        if (success) {
            callback.onReceiveValue(result);
        } else {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public void onNodeStart(IProcessNode node) {

    }

    @Override
    public void onNodeFinish(IProcessNode node) {

    }

    @Override
    public void onStart() {

    }
}
