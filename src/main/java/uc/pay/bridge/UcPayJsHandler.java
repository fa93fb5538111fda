/*
 * Serves the pay JS APIs. Auth checks go to AuthChecker, and execute routes "pay.ucpay",
 * "pay.createUCOrder" and "pay.queryUCOrder" to the matching UcPayController method with the
 * params and callback.
 */
package uc.pay.bridge;

import android.text.TextUtils;

import auth.AuthChecker;

import jsapi.JsApiExecutor;

import jsapi.JsApiCallback;

import org.json.JSONObject;

public class UcPayJsHandler implements JsApiExecutor {
    @Override
    public boolean checkAuth(String apiName, String srcId, String authKey) {
        return AuthChecker.getInstance().checkAuth(apiName, srcId, authKey);
    }

    @Override
    public String execute(String apiName, JSONObject jsParams, int type, String srcId, JsApiCallback callback) {
        // TextUtils.equals returns false for a null apiName, so null and unknown names fall
        // through and do nothing.
        if (TextUtils.equals(apiName, "pay.ucpay")) {
            UcPayController.Holder.getInstance().ucPay(jsParams, callback);
        } else if (TextUtils.equals(apiName, "pay.createUCOrder")) {
            UcPayController.Holder.getInstance().createUcOrder(jsParams, callback);
        } else if (TextUtils.equals(apiName, "pay.queryUCOrder")) {
            UcPayController.Holder.getInstance().queryUcOrder(jsParams, callback);
        }
        // Returns an empty string for every apiName, matched or not.
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        // False for every API name.
        return false;
    }
}
