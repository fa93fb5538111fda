package com.alrivik.feature.study.shareexport;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;

/** Hears the outcome of the handler's pay request and records it on the handler's trace. */
public final class PaySuccessAction implements ValueCallback<Boolean> {
    private final DefaultShareExportHandler handler;

    public PaySuccessAction(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceiveValue(Boolean paid) {
        if (Boolean.TRUE.equals(paid)) {
            handler.mTrace.onPayCheckResult(true, ExportSvipPayManager.CODE_OK, "");
        } else {
            handler.mTrace.onPayCheckResult(false, ExportSvipPayManager.CODE_NOT_PAY, "user not pay");
        }
    }
}
