/*
 * Carries a controller, a JS API callback and a refresh flag so that an order result from the pay
 * SDK can be handed, along with them, to UcPayController.onOrderResult.
 */
package uc.pay.bridge;

import com.uc.browser.paysdk.PayResult;

import jsapi.JsApiCallback;

import pay.PayCallback;

public final class UcOrderCallback implements PayCallback {
    public final UcPayController owner;

    public final JsApiCallback callback;

    public final boolean refresh;

    public UcOrderCallback(UcPayController controller, JsApiCallback jsApiCallback, boolean callpay) {
        owner = controller;
        callback = jsApiCallback;
        refresh = callpay;
    }

    @Override
    public final void onResult(PayResult jsresult) {
        boolean b = refresh;
        UcPayController.onOrderResult(owner, callback, b, jsresult);
    }
}
