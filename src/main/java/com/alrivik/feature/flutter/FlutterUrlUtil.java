/*
 * Reads Flutter page settings from a URL's query string: a background color, and a business/module
 * key built from qk_biz and qk_module. getBackgroundColor prefers an explicit color in the
 * qk_params JSON and otherwise falls back to a default chosen by that key.
 */
package com.alrivik.feature.flutter;

import android.graphics.Color;
import android.net.Uri;

import com.alrivik.ui.resource.ResourceUtil;

import org.json.JSONObject;

import util.StringUtils2;

public class FlutterUrlUtil {
    public static int getBackgroundColor(String url) {
        Uri uri = Uri.parse(url);
        JSONObject jsonObject = FlutterUtil.getQkParams(uri);
        String colorStr = "";
        if (jsonObject != null) {
            colorStr = jsonObject.optString("background_color", "");
        }
        // Without an explicit color, the biz/module key picks dark, transparent or white; any key
        // starting with videocast_ also gets transparent.
        if (colorStr.isEmpty()) {
            String bizModuleKey = FlutterUrlUtil.getBizModuleKey(url);
            //使用深色背景
            if (StringUtils2.isEqual(bizModuleKey, "wallpaper_wallpaper_setting")
                    || StringUtils2.isEqual(bizModuleKey, "wallpaper_wallpaper_preview")
                    || StringUtils2.isEqual(bizModuleKey, "wallpaper_wallpaper_edit")) {
                return ResourceUtil.getColor("default_background_dark");
            } else if (StringUtils2.isEqual(bizModuleKey, "knowledge_videoplay")
                    || StringUtils2.isEqual(bizModuleKey, "user_center_user_center_tab")
                    || StringUtils2.isEqual(bizModuleKey, "user_center_user_center_bottom_bar")
                    || StringUtils2.isEqual(bizModuleKey, "cloud_disk_/clouddrive/main")
                    || StringUtils2.startsWith(bizModuleKey, "videocast_")) {
                return Color.TRANSPARENT;
            } else {
                return ResourceUtil.getColor("default_background_white");
            }
        }
        // White is kept when parseColor rejects the string, as with "blue-ish", while "#FF0000"
        // yields opaque red.
        int result = ResourceUtil.getColor("default_background_white");
        try {
            result = Color.parseColor(colorStr);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String getBizFromUrl(String url) {
        Uri uri = Uri.parse(url);
        // Returns null when qk_biz is absent from the query.
        return uri != null ? uri.getQueryParameter("qk_biz") : null;
    }

    public static String getBizModuleKey(String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String qkModule = uri.getQueryParameter("qk_module");
            String qkBiz = uri.getQueryParameter("qk_biz");
            // For qk_biz=wallpaper and qk_module=wallpaper_setting this gives
            // "wallpaper_wallpaper_setting"; a missing parameter appears as the text "null".
            return qkBiz + "_" + qkModule;
        }
        return null;
    }
}
