/*
 * Static helpers for widget installation: appending a query parameter to a URL, checking a type id
 * against the widget list from WidgetDataLoader, and deciding from device brand and SDK level
 * whether to use the H5 guide, which relies on the two brand-family checks.
 */
package app.widget;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.ulog.ULog;

import util.StringUtils2;

import com.alrivik.util.AppContextProvider;

import widgetdata.WidgetDataLoader;

public class WidgetInstallManager {
    /**
     * Returns url unchanged when url or key is empty. Key and value are added without URL
     * encoding, a null value as empty, using '?' or '&' depending on whether a '?' already
     * precedes the fragment. Example: "a.html?x=1#top" with "k" and "v" gives
     * "a.html?x=1&k=v#top".
     */
    public static String appendQueryParam(String url, String key, String value) {
        if (StringUtils2.isEmpty(url) || StringUtils2.isEmpty(key)) {
            return url;
        }
        String fragment = "";
        boolean hasFragment;
        int indexOf = url.indexOf("#");
        // The parameter goes before any fragment
        if (indexOf >= 0) {
            fragment = url.substring(indexOf);
            url = url.substring(0, indexOf);
            hasFragment = true;
        } else {
            hasFragment = false;
        }
        if (url.indexOf("?") < 0) {
            url = url + "?" + key + "=" + (value == null ? "" : value);
        } else {
            url = url + "&" + key + "=" + (value == null ? "" : value);
        }
        if (hasFragment) {
            return url + fragment;
        }
        return url;
    }

    /**
     * True when any entry of the loaded widget list has widget_type_id equal to typeId; an empty
     * typeId returns false without loading the list.
     */
    public static boolean hasWidgetType(String typeId) {
        if (TextUtils.isEmpty(typeId)) {
            return false;
        }
        for (JSONObject jsonObject : WidgetDataLoader.getInstance(AppContextProvider.getContext()).getWidgetList()) {
            if (jsonObject.getString("widget_type_id").equals(typeId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brand comparisons ignore case, so any capitalisation of Build.BRAND matches.
     */
    public static boolean isHuaweiFamily() {
        return StringUtils2.equalsIgnoreCase("huawei", Build.BRAND) || StringUtils2.equalsIgnoreCase("honor", Build.BRAND) || StringUtils2.equalsIgnoreCase("Hinova", Build.BRAND);
    }

    public static boolean isOppoFamily() {
        return StringUtils2.equalsIgnoreCase("oppo", Build.BRAND) || StringUtils2.equalsIgnoreCase("realme", Build.BRAND) || StringUtils2.equalsIgnoreCase("OnePlus", Build.BRAND);
    }

    public static boolean shouldGoH5Guide() {
        String brand = Build.BRAND;
        ULog.i("QuarkDeskTopWidget", "WidgetInstallManager, shouldGoH5Guide brand=" + brand + ",model=" + Build.MODEL + ",osVersion=" + Build.VERSION.RELEASE);
        boolean isXiaomiFamily = StringUtils2.equalsIgnoreCase("xiaomi", brand) || StringUtils2.equalsIgnoreCase("redmi", brand);
        // Brands without a known in-app flow always use the H5 guide
        if (!isXiaomiFamily && !isOppoFamily() && !StringUtils2.equalsIgnoreCase("vivo", brand) && !isHuaweiFamily()
                && !StringUtils2.equalsIgnoreCase("samsung", brand) && !StringUtils2.equalsIgnoreCase("google", brand)) {
            return true;
        }
        // For recognised brands: always true when isVivo, isOldXiaomi below API 30 (R), isOldRedmi
        // below API 29 (Q), and isOppoGuide below API 29 or from API 34 (UPSIDE_DOWN_CAKE). Every
        // other recognised device, including isHuaweiFamily ones, returns false.
        boolean isOldXiaomi = StringUtils2.equalsIgnoreCase("xiaomi", brand) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
        boolean isVivo = StringUtils2.equalsIgnoreCase("vivo", brand);
        boolean isOldRedmi = StringUtils2.equalsIgnoreCase("redmi", brand) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        boolean isOppoGuide = isOppoFamily() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE);
        return isOldXiaomi || isVivo || isOldRedmi || isOppoGuide;
    }
}
