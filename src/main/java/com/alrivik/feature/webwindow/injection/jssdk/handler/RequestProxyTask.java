/*
 * Builds a network request from the page's JSON body and enqueues it. The page is answered from
 * one of the request's two callbacks, or at once when the url is missing. Only POST, in any letter
 * case, sends a body; any other method, or none, becomes GET. body and callback are used without
 * null checks, so both must be given.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * account.requestProxy: makes the page's request ({"url", "method", "headers", "data"}) from the
 * app (the request runs in the background) and answers the page with the response ({"status",
 * "data"}) or the network error.
 */
final class RequestProxyTask implements Runnable {
    private final JSONObject body;
    private final JsApiCallback callback;

    RequestProxyTask(JSONObject body, JsApiCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = body.optString("url");
        if (TextUtils.isEmpty(url)) {
            callback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        HttpRequest.Builder builder;
        // For example, "post" sends a POST, while "PUT" or "DELETE" go out as GET.
        if ("POST".equalsIgnoreCase(body.optString("method", "GET"))) {
            // data is sent as the UTF-8 bytes of its text; a missing data gives an empty body.
            builder = Http.post(url, body.optString("data").getBytes(StandardCharsets.UTF_8));
        } else {
            builder = Http.get(url);
        }
        JSONObject headers = body.optJSONObject("headers");
        if (headers != null) {
            Iterator<String> keys = headers.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every key of headers becomes a header, with its value read as text.
                builder.addHeader(key, headers.optString(key));
            }
        }
        builder.enqueue(new HttpSimpleCallback() {
            @Override
            public void onResponse(HttpRequest request, HttpResponse response) {
                JSONObject result = new JSONObject();
                try {
                    result.put("status", response.statusCode());
                    // status is the HTTP status code; data is the response body as text, or empty
                    // when there is no body.
                    result.put("data", response.responseBody() != null ? response.responseBody().dataString() : "");
                } catch (JSONException ignored) {
                }
                callback.onResult(new JSApiResult(JsResultStatus.OK, result));
            }

            @Override
            public void onFailure(HttpRequest request, HttpException error) {
                // A network failure answers UNKNOWN_ERROR with "exception " followed by the
                // error's message.
                callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "exception " + error.getMessage()));
            }
        });
    }
}
