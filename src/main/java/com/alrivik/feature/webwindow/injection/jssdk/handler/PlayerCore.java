package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;
import jsapi.JsApiHandler;

import org.json.JSONObject;

/**
 * The video player core's JS API: "player.setHlsKey" hands the key of an encrypted HLS stream
 * ({"play_url", "encrypt_key", "is_encrypt_video"}) to the player before the page plays it (see
 * SetHlsKeyTask, which answers {"success":1,"data":{"play_url","is_encrypt_video"}}).
 */
public class PlayerCore implements JsApiHandler {

    public static final String API_SET_HLS_KEY = "player.setHlsKey";

    @Override
    public boolean checkAuth(String method, String url, String extra) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject args, int callbackId, String url, JsApiCallback callback) {
        if (callback == null) {
            return "";
        }
        if (!API_SET_HLS_KEY.equals(method)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""));
            return "";
        }
        String playUrl = args != null ? args.optString("play_url") : null;
        String encryptKey = args != null ? args.optString("encrypt_key") : null;
        if (TextUtils.isEmpty(playUrl) || TextUtils.isEmpty(encryptKey)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return "";
        }
        boolean encryptVideo = args.optBoolean("is_encrypt_video", true);
        new SetHlsKeyTask(playUrl, encryptKey, encryptVideo, callback).run();
        return "";
    }
}
