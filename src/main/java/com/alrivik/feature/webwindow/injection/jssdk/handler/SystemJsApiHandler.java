package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;
import jsapi.JsApiHandler;

import org.json.JSONObject;

/**
 * System JS API of the pages: "system.updateWallpaper" makes the app take up the wallpaper the
 * page has just set (see WallpaperRunnable). The page is answered at once.
 */
public class SystemJsApiHandler implements JsApiHandler {

    public static final String API_UPDATE_WALLPAPER = "system.updateWallpaper";

    @Override
    public boolean checkAuth(String method, String url, String extra) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject args, int callbackId, String url, JsApiCallback callback) {
        if (!API_UPDATE_WALLPAPER.equals(method)) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""));
            }
            return "";
        }
        ThreadManager.post(ThreadManager.THREAD_UI, new WallpaperRunnable());
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
        return "";
    }
}
