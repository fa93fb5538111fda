/*
 * When run, delivers precomputed md5 and sha1 strings to a JS API callback as an OK result of the
 * form {"md5": ..., "sha1": ...}.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class HashResultTask implements Runnable {
    public final String md5;
    public final String sha1;
    public final JsApiCallback callback;

    public HashResultTask(String md5, String sha1, JsApiCallback callback) {
        this.md5 = md5;
        this.sha1 = sha1;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String md5 = this.md5;
        String sha1 = this.sha1;
        JsApiCallback callback = this.callback;
        JSONObject jSONObject = new JSONObject();
        // A null md5 or sha1 leaves that key out of the object; if a JSONException occurs, the
        // callback is not called.
        try {
            jSONObject.put("md5", md5);
            jSONObject.put("sha1", sha1);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
        } catch (JSONException ignored) {
        }
    }
}
