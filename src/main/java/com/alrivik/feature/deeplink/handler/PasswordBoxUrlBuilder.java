/*
 * Builds the password_box Flutter homepage URL for a given entry. The qk_params value is the JSON
 * of an immerse view mode, a swipe-gesture window mode, the entry and show_sync_enable.
 * JsonParamWrapper encodes it before URLUtil appends it.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.annotation.NonNull;

import com.ucweb.common.util.network.URLUtil;
import params.JsonParamWrapper;
import app.telvonex.BookInfoTask;
import app.deeplink.DeepLinkHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PasswordBoxUrlBuilder implements DeepLinkHandler {

    public static String buildPasswordBoxUrl(@NonNull String entry) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> flutterViewMode = new HashMap<>();
        flutterViewMode.put("immerse", true);
        params.put("flutter_view_mode", flutterViewMode);
        Map<String, Object> windowMode = new HashMap<>();
        windowMode.put("enable_swipe_gesture", true);
        params.put("window_mode", windowMode);

        params.put("entry", entry);
        // show_sync_enable is the string 1 when BookInfoTask.isEnableFormDataSync() returns true,
        // otherwise 0, read on each call.
        params.put("show_sync_enable", BookInfoTask.isEnableFormDataSync() ? "1" : "0");

        String pageUrl = "http://www.app.example?qk_biz=password_box&qk_module=homepage";
        JSONObject object = new JSONObject(params);
        String params2 = JsonParamWrapper.encode(object.toString());
        return URLUtil.appendParam(pageUrl, "qk_params", params2, true);
    }
}
