/*
 * Passes the page's url, entry and source with the top context to the purchase panel manager. It
 * also hands over a listener that is called with the dialog and answers the page.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import org.json.JSONObject;

import appcontext.AppContextHolder;
import jsapi.JsApiCallback;

/**
 * Opens the membership (VIP pop) panel for the page's entry and source; the page hears OK once
 * the panel is closed.
 */
public final class OpenVipPopPanelTask implements Runnable {
    public final JSONObject params;
    public final JsApiCallback callback;

    public OpenVipPopPanelTask(JSONObject params, JsApiCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Null params become an empty object, so each optString below gives an empty string and
        // the panel still opens.
        JSONObject args = this.params == null ? new JSONObject() : this.params;
        JsApiCallback jsCallback = this.callback;
        SaveToPurchasePanelManager.showPanel(AppContextHolder.getTopContext(), args.optString("url"),
                args.optString("entry"), args.optString("source"), dialog -> {
                    // Without a callback the panel still shows and no one is answered.
                    if (jsCallback != null) {
                        jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                    }
                });
    }
}
