/*
 * Turns the account info that arrives for one third-party kind into the page's bind-status answer.
 * The nickname looked up with the given third-party bean decides whether the account counts as
 * bound.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountInfo;
import jsapi.JsApiCallback;

/**
 * account.getBindUserInfo: answers the page with the bound third-party account of the kind
 * ({"result", "bindThirdType", "nickname", "avatar"}), or "failed" when none is bound.
 */
final class BindUserInfoCallback implements ValueCallback<AccountInfo> {
    private final String accountType;
    private final ThirdParyBean thirdParyBean;
    private final JsApiCallback callback;

    BindUserInfoCallback(String accountType, ThirdParyBean thirdParyBean, JsApiCallback callback) {
        this.accountType = accountType;
        this.thirdParyBean = thirdParyBean;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(AccountInfo accountInfo) {
        JSONObject result = new JSONObject();
        try {
            // A null account info is treated like an unbound account, so no nickname lookup runs
            // on it.
            String nickname = accountInfo != null ? accountInfo.getNickname(thirdParyBean) : null;
            // An empty nickname also means unbound: for example "" yields result "failed" with
            // fail_msg "unbind" and no nickname or avatar.
            boolean bound = !TextUtils.isEmpty(nickname);
            result.put("result", bound ? "success" : "failed");
            result.put("bindThirdType", accountType);
            if (bound) {
                result.put("nickname", nickname);
                result.put("avatar", accountInfo.getAvatar());
            } else {
                result.put("fail_msg", "unbind");
            }
        } catch (JSONException ignored) {
        }
        // The status is OK even when the account is unbound or a put failed, so the page must read
        // the outcome from the result field.
        callback.onResult(new JSApiResult(JsResultStatus.OK, result));
    }
}
