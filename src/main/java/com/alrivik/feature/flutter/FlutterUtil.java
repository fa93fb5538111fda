/*
 * Static helpers for Flutter page URLs. They read JSON carried in the qk_params query parameter,
 * add a unique_id to deeplinks, and build the route JSON that holds the deep link and the current
 * theme type. PageWhitelist holds two process-wide maps of page names.
 */
package com.alrivik.feature.flutter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Map;

import app.deeplink.DeeplinkParser;
import com.alrivik.ui.resource.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterUtil {

    public enum WindowAnim {
        rightPush,
        bottomPush,
        noAnim,
        scalePush,
        alphaPush
    }

    /**
     * Returns null when the uri is null, when qk_params is missing or empty, or when its value is
     * not valid JSON.
     */
    public static JSONObject getQkParams(Uri uri) {
        if (uri == null) {
            return null;
        }
        String qkParams = uri.getQueryParameter("qk_params");
        if (!TextUtils.isEmpty(qkParams)) {
            try {
                JSONObject jsonObject = new JSONObject(qkParams);
                return jsonObject;
            } catch (Throwable throwable) {
                return null;
            }
        }
        return null;
    }

    /**
     * Parses qk_params again and returns only the nested flutter_view_mode object; the result is
     * null when that entry is absent or is not a JSON object.
     */
    public static JSONObject getFlutterViewMode(Uri uri) {
        if (uri == null) {
            return null;
        }
        String qkParams = uri.getQueryParameter("qk_params");
        if (!TextUtils.isEmpty(qkParams)) {
            try {
                JSONObject jsonObject = new JSONObject(qkParams);
                JSONObject viewMode = jsonObject.optJSONObject("flutter_view_mode");
                if (viewMode != null) return viewMode;
            } catch (Throwable ignore) {}
        }
        return null;
    }

    /**
     * Only non-empty deeplink URLs with a non-empty uniqueId are changed, and an existing
     * unique_id is kept as is. Example: a deeplink ending "?a=1" with uniqueId "42" becomes
     * "?a=1&unique_id=42". A parse failure returns the input unchanged.
     */
    public static String appendUniqueId(String url, String uniqueId) {
        if (!TextUtils.isEmpty(url) && DeeplinkParser.INSTANCE.isDeeplink(url) && !TextUtils.isEmpty(uniqueId)) {
            try {
                Uri parse = Uri.parse(url);
                if (parse.getQueryParameter("unique_id") == null) {
                    String flutterUrl = parse
                            .buildUpon()
                            .appendQueryParameter("unique_id", uniqueId)
                            .toString();
                    return flutterUrl;
                }
                url = parse.toString();
            } catch (Exception e) {
            }
        }
        return url;
    }

    /**
     * Produces {"deep_link": ..., "base_params": {"theme_type": "..."}}. JSON errors are
     * swallowed, so a partial object may be returned. With org.json a null deepLink leaves out the
     * deep_link key.
     */
    public static String buildDeepLinkParams(String deepLink) {
        JSONObject object = new JSONObject();
        try {
            object.put("deep_link", deepLink);
            JSONObject baseParam = new JSONObject();
            try {
                baseParam.put("theme_type", String.valueOf(ResourceUtil.getThemeType()));
            } catch (JSONException e) {
            }
            object.put("base_params", baseParam);
        } catch (JSONException e) {
        }
        return object.toString();
    }

    /**
     * Both maps are shared static ArrayMaps handed out directly, so callers change process-wide
     * state and ArrayMap itself gives no thread safety; pendingPages starts empty.
     */
    static class PageWhitelist {
        private static final Map<String, Boolean> pendingPages = new ArrayMap<>();
        private static final Map<String, Boolean> keepAlivePages = new ArrayMap<>();

        static {
            // Three page keys are seeded as keep-alive when the class is initialized.
            keepAlivePages.put("knowledge_videoplay", true);
            keepAlivePages.put("knowledge_feed", true);
            keepAlivePages.put("cloud_disk_/clouddrive/memories_home_card_hero_page", true);
        }

        static Map<String, Boolean> getPendingPages() {
            return pendingPages;
        }

        static Map<String, Boolean> getKeepAlivePages() {
            return keepAlivePages;
        }
    }
}
