/*
 * Runnable that sends a cas.checkSameAccount request with the current service ticket and the given
 * code, then hands the response's data object to the callback as a JSON string. The request runs
 * synchronously on whichever thread calls run, and every failure path reports an empty string
 * instead.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.account.service.account.net.UCAccountResponse;
import accountnet.AccountRequestClient;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckSameAccountTask implements Runnable {
    public final AccountManager accountManager;
    public final String code;
    public final ValueCallback callback;

    public CheckSameAccountTask(AccountManager accountManager, String code, ValueCallback callback) {
        this.accountManager = accountManager;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AccountManager accountManager = this.accountManager;
        String code = this.code;
        ValueCallback valueCallback = this.callback;
        // A TreeMap keeps the parameters sorted by key.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("method", "cas.checkSameAccount");
        treeMap.put("service_ticket", accountManager.getServiceTicket());
        treeMap.put("code", code);
        UCAccountResponse uCAccountResponse = AccountRequestClient.request(treeMap);
        // Any status other than 20000, or an empty body, counts as failure.
        if (uCAccountResponse.getContentStatus() != 20000 || TextUtils.isEmpty(uCAccountResponse.jsonContent)) {
            valueCallback.onReceiveValue("");
            return;
        }
        try {
            // getJSONObject throws when data is missing or is not an object, and that throw also
            // ends in an empty string through the catch.
            valueCallback.onReceiveValue(new JSONObject(uCAccountResponse.jsonContent).getJSONObject("data").toString());
        } catch (JSONException e) {
            valueCallback.onReceiveValue("");
        }
    }
}
