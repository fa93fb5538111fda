/*
 * Passes a gate result into checkRightsAndRun with the stored controller and continuation; the
 * value must be a Boolean or null, or the cast throws ClassCastException.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

public final class ExportGateCallback implements ValueCallback {
    public final ExportFlowController exporter;
    public final Runnable continuation;

    public ExportGateCallback(ExportFlowController exporter, Runnable continuation) {
        this.exporter = exporter;
        this.continuation = continuation;
    }

    @Override
    public void onReceiveValue(Object o) {
        ExportFlowController.checkRightsAndRun(this.exporter,
                this.continuation, (Boolean) o);
    }
}
