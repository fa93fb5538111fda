/*
 * Derives page details from Flutter page URLs: the background colour, the business name, and a
 * page key built from the qk_biz and qk_module query parameters.
 */
package com.alrivik.feature.flutter;

import android.graphics.Color;
import android.net.Uri;

import com.alrivik.ui.resource.ResourceUtil;

import org.json.JSONObject;

import util.StringUtils2;

public class FlutterPageUtil {
    public static int getBackgroundColor(String url) {
        JSONObject flutterViewMode = FlutterUtil.getFlutterViewMode(Uri.parse(url));
        // An explicit background_color in the URL's flutter view mode takes priority over the
        // page-key defaults below.
        String backgroundColor = flutterViewMode != null ? flutterViewMode.optString("background_color", "") : "";
        if (backgroundColor.isEmpty()) {
            String pageKey = getPageKey(url);
            // The wallpaper setting, preview and edit pages default to the dark background.
            if (StringUtils2.isEqual(pageKey, "wallpaper_wallpaper_setting") || StringUtils2.isEqual(pageKey, "wallpaper_wallpaper_preview") || StringUtils2.isEqual(pageKey, "wallpaper_wallpaper_edit")) {
                return ResourceUtil.getColor("default_background_dark");
            }
            // These pages, and any page key starting with videocast_, get 0, which is a fully
            // transparent colour.
            if (StringUtils2.isEqual(pageKey, "knowledge_videoplay") || StringUtils2.isEqual(pageKey, "user_center_user_center_tab") || StringUtils2.isEqual(pageKey, "user_center_user_center_bottom_bar") || StringUtils2.isEqual(pageKey, "cloud_disk_/clouddrive/main") || StringUtils2.startsWith(pageKey, "videocast_")) {
                return 0;
            }
            return ResourceUtil.getColor("default_background_white");
        }
        int defaultColor = ResourceUtil.getColor("default_background_white");
        try {
            return Color.parseColor(backgroundColor);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public static String getBizName(String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            return uri.getQueryParameter("qk_biz");
        }
        return null;
    }

    public static String getPageKey(String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            // Example: qk_biz=wallpaper with qk_module=wallpaper_setting gives
            // wallpaper_wallpaper_setting. A missing parameter appears as the text null.
            return uri.getQueryParameter("qk_biz") + "_" + uri.getQueryParameter("qk_module");
        }
        return null;
    }
}
