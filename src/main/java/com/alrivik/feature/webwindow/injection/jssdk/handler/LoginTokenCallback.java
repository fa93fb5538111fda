/*
 * Turns the phone auth helper's token outcome into the page's answer. Success builds the reply
 * with the time spent since start. Failure is first reported to the helper under the carrier, then
 * answered through the account handler's createErrorResult.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.alrivik.feature.account.phone.PhoneAuthHelper;

import org.json.JSONException;
import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * account.getPhoneLoginToken: answers the page with the login token ({"token", "cost"}),
 * or reports the failure and answers it as an error.
 */
final class LoginTokenCallback implements PhoneAuthHelper.ResultListener {
    private final JSApiAccountHandler handler;
    private final int carrier;
    /**
     * Time in milliseconds, as from System.currentTimeMillis, when the token request began; cost
     * is measured from it.
     */
    private final long start;
    private final JsApiCallback callback;

    LoginTokenCallback(JSApiAccountHandler handler, int carrier, long start, JsApiCallback callback) {
        this.handler = handler;
        this.carrier = carrier;
        this.start = start;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String token) {
        JSONObject data = new JSONObject();
        try {
            data.put("token", token);
            // cost is the milliseconds from start to this result; for example, start 1000 and a
            // result at 1350 give 350.
            data.put("cost", System.currentTimeMillis() - start);
        } catch (JSONException e) {
        }
        callback.onResult(new JSApiResult(JsResultStatus.OK, data));
    }

    @Override
    public void onFailure(int code, String msg) {
        PhoneAuthHelper.reportLoginTokenError(carrier, code, msg);
        // The handler, the UNKNOWN_ERROR status and the helper's message go to createErrorResult,
        // which builds the answer the page hears.
        callback.onResult(JSApiAccountHandler.createErrorResult(handler, JsResultStatus.UNKNOWN_ERROR, msg));
    }
}
