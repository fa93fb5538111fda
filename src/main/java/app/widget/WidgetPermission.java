/*
 * Decides whether the widget needs an extra permission from device brand, SDK level and two
 * KeyValueStore settings.
 */
package app.widget;

import android.os.Build;
import android.text.TextUtils;

import fv2.KeyValueStore;

import util.StringUtils2;

public class WidgetPermission {
    private static final String APP_WIDGET_PERMISSION_MODEL_KEY = "cms_app_widget_need_permission_model";
    private static final String APP_WIDGET_PERMISSION_ENABLE_KEY = "cms_mi_widget_permission_switch";

    public static boolean needsPermission() {
        String permissionModelList = KeyValueStore.getString(APP_WIDGET_PERMISSION_MODEL_KEY, "");
        boolean isRedmiDevice = StringUtils2.equalsIgnoreCase("xiaomi", Build.BRAND) || StringUtils2.equalsIgnoreCase("redmi", Build.BRAND);
        // The switch defaults to true when absent, so both brands tested by isRedmiDevice need the
        // permission unless it is explicitly set to false.
        if (isRedmiDevice && KeyValueStore.getBoolean(APP_WIDGET_PERMISSION_ENABLE_KEY, true)) {
            return true;
        }
        // Xiaomi devices below Android 13 always need the permission
        if (StringUtils2.equalsIgnoreCase("xiaomi", Build.BRAND) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        boolean permissionRequired = false;
        if (permissionModelList != null) {
            String model = Build.MODEL;
            // The trimmed, lower-cased model is matched as a substring of the whole list string:
            // list "abc,def" and model " ABC " gives true. The stored list isn't lower-cased, so
            // upper-case entries never match.
            if (!TextUtils.isEmpty(model) && permissionModelList.contains(model.trim().toLowerCase())) {
                permissionRequired = true;
            }
        }
        return permissionRequired;
    }
}
