/*
 * Decides whether the app may add a desktop shortcut by choosing a vendor-specific check from the
 * lowercased device manufacturer. Huawei, Xiaomi, Vivo and Honor devices get their own
 * VendorPermissionChecker call. OPPO and every other manufacturer keep the default result 2. Only
 * a result of -1 is treated as no permission.
 */
package com.alrivik.feature.study.shortcut.desktop.permission;

import android.content.Context;
import android.os.Build;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import vendor.VendorPermissionChecker;

public class ShortcutPermissionAdapterHelper {
    /**
     * Computed once when the class loads and matched with contains, so a name that holds "huawei"
     * is caught by the first branch before "honor" is tested.
     */
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase();

    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionResult {

    }

    /**
     * 判断是否有添加桌面快捷方式的权限，结果为 -1 时视为没有权限，其余情况视为有
     */
    public static boolean hasShortcutPermission(Context context) {
        @PermissionResult int result = 2;
        if (manufacturer.contains("huawei")) {
            result = VendorPermissionChecker.checkHuawei(context);
        } else if (manufacturer.contains("xiaomi")) {
            result = VendorPermissionChecker.checkXiaomi(context);
        } else if (manufacturer.contains("oppo")) {
            // OPPO 不做检测，按默认结果处理
            result = 2;
        } else if (manufacturer.contains("vivo")) {
            result = VendorPermissionChecker.checkVivo(context);
        } else if (manufacturer.contains("honor")) {
            result = VendorPermissionChecker.checkHonor(context);
        }
        // Any code other than -1, including unknown codes, counts as permission granted.
        return result != -1;
    }
}
