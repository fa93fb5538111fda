package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import jsapi.JsApiCallback;

/**
 * The page hides the loading view of the membership (VIP pop) panel, then hears OK.
 */
public final class ClosePopLoadingTask implements Runnable {
    public final JsApiCallback callback;

    public ClosePopLoadingTask(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        SaveToPurchasePanelManager.hideLoading();
        if (this.callback != null) {
            this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
    }
}
