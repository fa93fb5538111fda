/*
 * Carries a controller, a JS API callback and a refresh flag so that a payment result from the pay
 * SDK is handed, along with them, to UcPayController.onPayResult.
 */
package uc.pay.bridge;

import com.uc.browser.paysdk.PayResult;

import jsapi.JsApiCallback;

import pay.PayCallback;

public final class UcPayCallback implements PayCallback {
    public final UcPayController owner;

    public final JsApiCallback callback;

    public final boolean refresh;

    public UcPayCallback(UcPayController controller, JsApiCallback jsApiCallback, boolean callpay) {
        owner = controller;
        callback = jsApiCallback;
        refresh = callpay;
    }

    @Override
    public final void onResult(PayResult jsresult) {
        UcPayController.onPayResult(owner, callback, refresh, jsresult);
    }
}
