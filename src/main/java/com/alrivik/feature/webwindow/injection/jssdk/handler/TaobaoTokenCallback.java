/*
 * Adapts the Taobao login callbacks to one JS answer. A cancel and an error go out as
 * UNKNOWN_ERROR through the account handler's error builder. A success builds the third-party
 * login data from the authorization info map.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;

import java.util.Map;

import jsapi.JsApiCallback;
import taobaologin.TaobaoCallback;

/**
 * account.getThirdPartyToken for Taobao: answers the page with the authorization's account data
 * (the encrypted third-party token among it), or the cancel or error.
 */
final class TaobaoTokenCallback implements TaobaoCallback {
    private final JSApiAccountHandler handler;
    private final ILoginWays.LoginType loginType;
    private final JsApiCallback callback;

    TaobaoTokenCallback(JSApiAccountHandler handler, ILoginWays.LoginType loginType, JsApiCallback callback) {
        this.handler = handler;
        this.loginType = loginType;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        // A cancel uses the same status as an error, so the page tells them apart only by the
        // "cancel" text.
        callback.onResult(JSApiAccountHandler.createErrorResult(handler, JsResultStatus.UNKNOWN_ERROR, "cancel"));
    }

    @Override
    public void onError(String msg) {
        callback.onResult(JSApiAccountHandler.createErrorResult(handler, JsResultStatus.UNKNOWN_ERROR, msg));
    }

    @Override
    public void onSuccess(String authCode, Map info) {
        callback.onResult(new JSApiResult(JsResultStatus.OK, JSApiAccountHandler.buildThirdPartyLoginData(1,
                value(info, "openId"), "success", "taobao", value(info, "accessToken"), value(info, "nickName"),
                value(info, "avatarUrl"))));
    }

    /**
     * A missing map, a missing key and a null value all give "", so buildThirdPartyLoginData never
     * receives null; a non-string value is passed as its toString().
     */
    private static String value(Map info, String key) {
        Object value = info != null ? info.get(key) : null;
        return value != null ? value.toString() : "";
    }
}
