/*
 * Static helpers for desktop widget installation. They append a query parameter to a URL, classify
 * the device by Build.BRAND, check whether a widget type exists in the configs loaded by
 * WidgetDataLoader, and decide from brand and SDK level whether the H5 install guide is shown.
 * Brand checks compare Build.BRAND with fixed strings through
 * MediaMetadataParser.equalsIgnoreCase.
 */
package app.widget2;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.ulog.ULog;

import widgetdata.WidgetDataLoader;
import util.MediaMetadataParser;
import widget.WidgetInstallChecker;

public class WidgetInstallHelper {

    /**
     * Inserts k=v before any fragment and uses "?" or "&" depending on whether a query already
     * exists. Example: "a/p?x=1#top" with y and 2 gives "a/p?x=1&y=2#top". A null value gives
     * "k=". The key and value are appended as given, without encoding.
     */
    public static String appendQueryParam(String url, String k, String v) {
        if (MediaMetadataParser.isEmpty(url) || MediaMetadataParser.isEmpty(k)) {
            return url;
        }
        String fragment = null;
        int fIndex = url.indexOf("#");
        // A '#' at index 0 is split off too, so "#f" becomes "?k=v#f".
        if (fIndex >= 0) {
            fragment = url.substring(fIndex);
            url = url.substring(0, fIndex);
        }
        int index = url.indexOf("?");
        if (index < 0) {
            url = url + "?";
            url = url + k + "=" + (v == null ? "" : v);
        } else {
            url = url + "&";
            url = url + k + "=" + (v == null ? "" : v);
        }
        if (fIndex >= 0) {
            url += fragment;
        }
        return url;
    }

    /**
     * True when Build.BRAND matches any of three brand strings; shouldGoH5Guide uses this as one
     * brand group.
     */
    public static boolean isHuaweiBrand() {
        String brand = Build.BRAND;
        return MediaMetadataParser.equalsIgnoreCase("huawei", brand) || MediaMetadataParser.equalsIgnoreCase("honor", brand) || MediaMetadataParser.equalsIgnoreCase("Hinova", brand);
    }

    /**
     * Returns false for an empty type without loading configs; otherwise it matches
     * "widget_type_id" exactly, with String.equals, against each loaded config.
     */
    public static boolean hasWidgetType(String widgetType) {
        if (TextUtils.isEmpty(widgetType)) {
            return false;
        }
        for (JSONObject config : WidgetDataLoader.getInstance(WidgetInstallChecker.getContext()).getWidgetConfigs()) {
            if (config.getString("widget_type_id").equals(widgetType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Second brand group used by shouldGoH5Guide: three brand strings compared with Build.BRAND.
     */
    public static boolean isOppoBrand() {
        String brand = Build.BRAND;
        return MediaMetadataParser.equalsIgnoreCase("oppo", brand) || MediaMetadataParser.equalsIgnoreCase("realme", brand) || MediaMetadataParser.equalsIgnoreCase("OnePlus", brand);
    }

    /**
     * Brands outside the listed set always get true. Within the set, true comes only for: the
     * first brand below API 30 (R), the fourth brand at any level, the second brand below API 29
     * (Q), and the isOppoBrand group below 29 or from API 34. The isHuaweiBrand group and the last
     * two brands get false.
     */
    public static boolean shouldGoH5Guide() {
        String brand = Build.BRAND;
        ULog.i("QuarkDeskTopWidget", "WidgetInstallManager, shouldGoH5Guide brand=" + brand + ",model=" + Build.MODEL + ",osVersion=" + Build.VERSION.RELEASE);
        if (MediaMetadataParser.equalsIgnoreCase("xiaomi", brand) || MediaMetadataParser.equalsIgnoreCase("redmi", brand)
                || isOppoBrand() || MediaMetadataParser.equalsIgnoreCase("vivo", brand)
                || isHuaweiBrand() || MediaMetadataParser.equalsIgnoreCase("samsung", brand) || MediaMetadataParser.equalsIgnoreCase("google", brand)) {
            return (MediaMetadataParser.equalsIgnoreCase("xiaomi", brand) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                    || MediaMetadataParser.equalsIgnoreCase("vivo", brand)
                    // 小米是30，红米是29，不是一个概念
                    || (MediaMetadataParser.equalsIgnoreCase("redmi", brand) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    || (isOppoBrand() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE));
        }
        return true;
    }
}
