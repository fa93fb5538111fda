package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import jsapi.JsApiCallback;

/**
 * The page shows the loading view of the membership (VIP pop) panel, then hears OK.
 */
public final class ShowPopLoadingTask implements Runnable {
    public final JsApiCallback callback;

    public ShowPopLoadingTask(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        SaveToPurchasePanelManager.showLoading();
        if (this.callback != null) {
            this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
    }
}
