package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import exporttrace.SimpleExportTrace;

/** The system share sheet of the exported PDFs opened or not: the share trace ends with it. */
public final class SystemShareCallback implements ValueCallback<Boolean> {
    private final SimpleExportTrace trace;

    public SystemShareCallback(SimpleExportTrace trace) {
        this.trace = trace;
    }

    @Override
    public void onReceiveValue(Boolean opened) {
        boolean success = Boolean.TRUE.equals(opened);
        trace.onFinish(success, success ? "" : "share sheet not opened");
    }
}
