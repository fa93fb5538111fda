/*
 * Turns the map from an account profile query into a LoginResult, hands it to the login callback
 * and persists it. A null map gives the callback null. A map holding "ERROR_CODE_400002" as any
 * value yields a result marked successful with no token, which is not saved.
 */
package com.alrivik.feature.account.alipay;

import android.webkit.ValueCallback;

import java.util.Map;

import util.StringUtils2;
import account.login2.LoginResult;

class LoginAliPayHelper$2 implements ValueCallback<Map<String, String>> {
    final LoginAliPayHelper helper;
    final ValueCallback val$loginCallback;

    LoginAliPayHelper$2(LoginAliPayHelper this$0, ValueCallback valueCallback) {
        this.helper = this$0;
        this.val$loginCallback = valueCallback;
    }

    @Override
    public void onReceiveValue(Map<String, String> value) {
        if (value == null) {
            this.val$loginCallback.onReceiveValue(null);
            return;
        }
        LoginResult result = new LoginResult();
        if (value.containsValue("ERROR_CODE_400002")) {
            result.setSuccess(true);
        } else {
            result.setToken(value.get("third_party_token"));
            result.setUserId(value.get("third_party_uid"));
            String expiresIn = value.get("third_party_token_expires_in");
            try {
                long in = StringUtils2.parseLong(expiresIn, 0L);
                // Expiry becomes absolute seconds: now/1000 plus expires_in. For example, "7200"
                // at 1,000,000 s gives 1,007,200. An exception leaves the expiry unset.
                result.setExpireTime((System.currentTimeMillis() / 1000) + in);
            } catch (Exception e) {
            }
            LoginAliPayHelper.saveToken(result);
        }
        this.val$loginCallback.onReceiveValue(result);
    }
}
