/*
 * Decides from the device whether widgets need a permission. Any of three checks gives true, in
 * order: a brand pair with the "cms_mi_widget_permission_switch" value (default true) from
 * KeyValueStore, the first brand below API 33 (TIRAMISU), or the device model found in a
 * configured model string.
 */
package app.widget2;

import android.os.Build;
import android.text.TextUtils;

import fv2.KeyValueStore;
import util.MediaMetadataParser;

/**
 * 类描述：判断当前设备是否需要 Widget 权限
 */
public class WidgetPermissionChecker {

    public static boolean needWidgetPermission() {
        String need_widget_permission = KeyValueStore.getString("cms_app_widget_need_permission_model","");
        String brand = Build.BRAND;
        if ((MediaMetadataParser.equalsIgnoreCase("xiaomi", brand) || MediaMetadataParser.equalsIgnoreCase("redmi", brand)) && KeyValueStore.getBoolean("cms_mi_widget_permission_switch", true)) {
            return true;
        }
        if (MediaMetadataParser.equalsIgnoreCase("xiaomi", brand) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        // A substring match of the trimmed, lowercased model against the stored string, which is
        // not lowercased here, so entries must be lowercase. Example: model "AB1" matches a string
        // containing "ab1", such as "xab12".
        if (need_widget_permission != null && !TextUtils.isEmpty(Build.MODEL) && need_widget_permission.contains(Build.MODEL.trim().toLowerCase())) {
            return true;
        }
        return false;
    }
}
