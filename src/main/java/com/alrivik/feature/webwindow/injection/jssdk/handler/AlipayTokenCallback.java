/*
 * An Alipay authorization callback that turns each SDK outcome into one answer to the waiting
 * page: an SDK failure message becomes an error result built by the account handler, and an
 * authorization code becomes an OK result carrying third-party login data.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;

import alipaylogin.AlipayCallback;
import jsapi.JsApiCallback;

/**
 * account.getThirdPartyToken for Alipay: answers the page with the authorization's code (as the
 * encrypted third-party token), or the SDK's failure.
 */
final class AlipayTokenCallback implements AlipayCallback {
    private final JSApiAccountHandler handler;
    private final ILoginWays.LoginType loginType;
    private final JsApiCallback callback;

    AlipayTokenCallback(JSApiAccountHandler handler, ILoginWays.LoginType loginType, JsApiCallback callback) {
        this.handler = handler;
        this.loginType = loginType;
        this.callback = callback;
    }

    @Override
    public void onSdkException(String msg) {
        // The SDK's message is passed on unchanged; the shape of the error result comes from
        // JSApiAccountHandler.createErrorResult, not from this class.
        callback.onResult(JSApiAccountHandler.createErrorResult(handler, JsResultStatus.UNKNOWN_ERROR, msg));
    }

    @Override
    public void onAuthSuccess(String code, String state) {
        // The Alipay code and state go into the login data along with the fixed type 2, the
        // "success" text and the "alipay" name; the last two fields stay empty.
        callback.onResult(new JSApiResult(JsResultStatus.OK, JSApiAccountHandler.buildThirdPartyLoginData(2, state,
                "success", "alipay", code, "", "")));
    }
}
