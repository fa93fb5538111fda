/*
 * Runnable that synchronously requests userinfo.getLoginInfoByServiceTicket, version 1.2, with the
 * current service ticket, and passes the response's data object to the callback. Every path calls
 * the callback once, passing null on failure.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;
import accountnet.AccountRequestClient;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginInfoTask implements Runnable {
    public final AccountManager accountManager;
    public final ValueCallback callback;

    public LoginInfoTask(AccountManager accountManager, ValueCallback callback) {
        this.accountManager = accountManager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AccountManager accountManager = this.accountManager;
        ValueCallback valueCallback = this.callback;
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("method", "userinfo.getLoginInfoByServiceTicket");
        treeMap.put("v", "1.2");
        treeMap.put("service_ticket", accountManager.getServiceTicket());
        UCAccountResponse uCAccountResponse = AccountRequestClient.request(treeMap);
        // Only the status code is logged, never the body.
        ULog.i("AccountManager", "getLoginInfoByServiceTicket: " + uCAccountResponse.getContentStatus());
        if (uCAccountResponse.getContentStatus() == 20000) {
            try {
                // optJSONObject yields null when data is absent, so a 20000 status can still
                // deliver null.
                valueCallback.onReceiveValue(new JSONObject(uCAccountResponse.jsonContent).optJSONObject("data"));
            } catch (JSONException e) {
                valueCallback.onReceiveValue(null);
            }
        } else {
            valueCallback.onReceiveValue(null);
        }
    }
}
