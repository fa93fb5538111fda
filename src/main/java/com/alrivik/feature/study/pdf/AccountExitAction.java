package com.alrivik.feature.study.pdf;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;

/**
 * The answer to the storage permission of a page's PDF export: granted runs the export in the
 * background, refused tells the page.
 */
final class AccountExitAction implements ValueCallback<Boolean> {
    private final Runnable export;
    private final JsApiCallback jsCallback;

    AccountExitAction(Runnable export, JsApiCallback jsCallback) {
        this.export = export;
        this.jsCallback = jsCallback;
    }

    @Override
    public void onReceiveValue(Boolean granted) {
        if (granted == Boolean.TRUE) {
            ThreadManager.execute(export);
        } else {
            jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.ACCESS_DENY, "storage permission deny"));
        }
    }
}
