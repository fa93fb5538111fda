/*
 * Runnable that stores an HLS encryption key for a play URL as the player option
 * "rw.instance.hls_encrypt_key" and then replies OK with JSON giving the URL and whether the video
 * is encrypted.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.apollo.Settings;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import jsapi.JsApiCallback;

public final class SetHlsKeyTask implements Runnable {
    public final JsApiCallback callback;
    public final String encryptKey;
    public final boolean encryptVideo;
    public final String playUrl;

    public SetHlsKeyTask(String str, String str2, boolean z, JsApiCallback jsApiCallback) {
        this.playUrl = str;
        this.encryptKey = str2;
        this.encryptVideo = z;
        this.callback = jsApiCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.playUrl;
        String str2 = this.encryptKey;
        boolean z = this.encryptVideo;
        JsApiCallback jsApiCallback = this.callback;
        try {
            // The key is set before the reply is built; for example, the reply is
            // {"success":1,"data":{"play_url":url,"is_encrypt_video":true}}. If the JSON step
            // throws, the key stays set and no reply is sent.
            Settings.setPreOption(null, str, "rw.instance.hls_encrypt_key", str2);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("success", 1);
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("play_url", str);
            jSONObject2.put("is_encrypt_video", z);
            jSONObject.put("data", jSONObject2);
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toString()));
        } catch (JSONException unused) {
        }
    }
}
