/*
 * A Runnable that dismisses the membership purchase panel through SaveToPurchasePanelManager and
 * only then answers, so the page's OK comes after the dismiss call has returned.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import jsapi.JsApiCallback;

/**
 * Closes the membership (VIP pop) panel and answers the page OK.
 */
public final class ClosePopPanelTask implements Runnable {
    public final JsApiCallback callback;

    public ClosePopPanelTask(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        SaveToPurchasePanelManager.dismissPanel();
        // A null callback still dismisses the panel; only the answer is skipped.
        if (this.callback != null) {
            this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
    }
}
