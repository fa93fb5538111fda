/*
 * Reports the outcome of a third-party account binding to JS. A non-null AccountInfo means success
 * and adds the third-party uid, nickname and avatar url. Null means failure, with fail_msg
 * "unbind". bindThirdType is echoed in both cases, and the reply status is OK either way.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.jssdk.JSApiResult;

import account.AccountInfo;
import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThirdPartyBindCallback implements ValueCallback {
    public final String bindThirdType;
    public final ThirdParyBean thirdParyBean;
    public final JsApiCallback callback;

    public ThirdPartyBindCallback(String bindThirdType, ThirdParyBean thirdParyBean, JsApiCallback callback) {
        this.bindThirdType = bindThirdType;
        this.thirdParyBean = thirdParyBean;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String resultText;
        String thirdUid;
        String bindThirdType = this.bindThirdType;
        ThirdParyBean thirdParyBean = this.thirdParyBean;
        AccountInfo accountInfo = (AccountInfo) obj;
        JSONObject result = new JSONObject();
        try {
            // Success depends only on whether an account came back; thirdParyBean is not consulted
            // for it.
            if (accountInfo != null) {
                resultText = "success";
            } else {
                resultText = "failed";
            }
            result.put("result", resultText);
            result.put("bindThirdType", bindThirdType);
            if (accountInfo == null) {
                result.put("fail_msg", "unbind");
            } else {
                // The one type compared here reads its own uid field, and every other type uses
                // the general uid. The nickname is looked up per type, while the avatar url is
                // not.
                if (thirdParyBean.equals(ThirdParyBean.TAOBAO)) {
                    thirdUid = accountInfo.getTaobaoUid();
                } else {
                    thirdUid = accountInfo.getUid();
                }
                result.put("third_uid", thirdUid);
                result.put("third_nickname", accountInfo.getNickname(thirdParyBean));
                result.put("third_avatar_url", accountInfo.getAvatarUrl());
            }
        } catch (JSONException ignored) {
        }
        // A JSONException stops the filling of fields, but the reply is still sent OK with
        // whatever was already put.
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }
}
