package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;
import jsapi.JsApiHandler;

import org.json.JSONObject;

/**
 * The JS API of the shell around the cloud video player page: "shellVideoPlayer.exit" leaves the
 * player as the back key does (the video container gets its key-back first, then the cloud video
 * player is closed; see VideoKeybackRunnable). The page is answered at once.
 */
public class ShellVideoPlayer implements JsApiHandler {

    public static final String API_EXIT = "shellVideoPlayer.exit";

    @Override
    public boolean checkAuth(String method, String url, String extra) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject args, int callbackId, String url, JsApiCallback callback) {
        if (!API_EXIT.equals(method)) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""));
            }
            return "";
        }
        // The player's windows are closed on the main thread.
        ThreadManager.post(ThreadManager.THREAD_UI, new VideoKeybackRunnable());
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
        return "";
    }
}
