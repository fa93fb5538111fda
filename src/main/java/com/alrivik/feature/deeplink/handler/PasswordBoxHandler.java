/*
 * Builds the route URL for the password-box page. View options, window options, the entry and a
 * sync flag go into one JSON object, which is URL-encoded and attached as the qk_params query
 * parameter.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.annotation.NonNull;

import com.ucweb.common.util.network.URLUtil;
import app.request.RequestMatcher;
import telvonex.TelvoNexConfig;
import codec.UrlEncoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PasswordBoxHandler implements RequestMatcher {

    public static String buildPasswordBoxUrl(@NonNull String entry) {
        Map<String, Object> params = new HashMap<>();
        Map<String,Object> viewMode = new HashMap<>();
        viewMode.put("immerse",true);
        params.put("flutter_view_mode",viewMode);
        Map<String,Object> windowMode = new HashMap<>();
        windowMode.put("enable_swipe_gesture", true);
        params.put("window_mode",windowMode);
        params.put( "entry", entry);
        // 如果开启了云同步，则传1
        params.put("show_sync_enable",(TelvoNexConfig.isSyncEnabled() ? "1" : "0"));
        return URLUtil.addParam("http://www.app.example?qk_biz=password_box&qk_module=homepage"
                , "qk_params", UrlEncoder.encode(new JSONObject(params).toString()), true);
    }
}
