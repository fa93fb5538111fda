/*
 * Converts the JSON parameters of a JS API call into a map, sends them as an account request and
 * passes the response body back to the page through the callback. As a Runnable, the request runs
 * on whichever thread executes it.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.base.jssdk.JSApiResult;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import accountnet.AccountRequestClient;
import jsonutil.JsonMapParser;

public final class AccountRequestRunnable implements Runnable {
    public final jsapi.JsApiCallback callback;
    public final JSONObject params;

    public AccountRequestRunnable(JSONObject params, jsapi.JsApiCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Map paramMap = JsonMapParser.toMap(this.params);
        // The map is copied into a TreeMap, so the parameters reach the request in sorted key
        // order.
        UCAccountResponse response = AccountRequestClient.request(new TreeMap<>(paramMap));
        String jsonContent = response.jsonContent;
        // A null response body is sent as an empty string, so the page always gets an OK result
        // with a string payload.
        JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonContent == null ? "" : jsonContent);
        this.callback.sendResult(jSApiResult);
    }
}
