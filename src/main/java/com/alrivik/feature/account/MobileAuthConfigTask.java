/*
 * Runnable that fetches the mobile auth config for the aliyun auth type and decrypts the returned
 * scheme_secret_wsg value for the callback. It passes an empty string on any failure. Each run
 * also reports one result to PhoneAuthReporter. That result is true with success, false with the
 * JSON error message, or false with an empty reason for every other failure.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.feature.account.phone.PhoneAuthReporter;
import appcontext.AppContextHolder;
import util.StringUtils2;
import accountnet.AccountRequestClient;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class MobileAuthConfigTask implements Runnable {
    public final ValueCallback callback;

    public MobileAuthConfigTask(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ValueCallback valueCallback = this.callback;
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("method", "cas.getMobileAuthConfig");
        treeMap.put("auth_type", "aliyun");
        String packageName = AppContextHolder.getContext().getPackageName();
        // A package name ending in love, for example one ending ".love", gets the app_love scheme;
        // an empty name or any other ending gets app_v961_upper.
        if (StringUtils2.isEmpty(packageName) || !packageName.endsWith("love")) {
            treeMap.put("scheme", "app_v961_upper");
        } else {
            treeMap.put("scheme", "app_love");
        }
        // The current time in milliseconds is sent encrypted rather than in clear.
        treeMap.put("time_wsg", EncryptHelper.encrypt(String.valueOf(System.currentTimeMillis())));
        UCAccountResponse uCAccountResponse = AccountRequestClient.request(treeMap);
        if (uCAccountResponse.getContentStatus() != 20000) {
            valueCallback.onReceiveValue("");
        } else {
            try {
                JSONObject optJSONObject = new JSONObject(uCAccountResponse.jsonContent).optJSONObject("data");
                if (optJSONObject != null) {
                    String optString = optJSONObject.optString("scheme_secret_wsg");
                    // Returning here skips the failure report at the end.
                    if (!TextUtils.isEmpty(optString)) {
                        valueCallback.onReceiveValue(EncryptHelper.decrypt(optString));
                        PhoneAuthReporter.statAuthConfigResult(true, "success");
                        return;
                    }
                    // An empty secret, a missing data object and a non-20000 status all fall
                    // through to the single failure report at the end.
                    valueCallback.onReceiveValue("");
                } else {
                    valueCallback.onReceiveValue("");
                }
            } catch (JSONException e) {
                valueCallback.onReceiveValue("");
                // This return keeps the error from being reported a second time by the final
                // failure report.
                PhoneAuthReporter.statAuthConfigResult(false, e.getMessage());
                return;
            }
        }
        PhoneAuthReporter.statAuthConfigResult(false, "");
    }
}
