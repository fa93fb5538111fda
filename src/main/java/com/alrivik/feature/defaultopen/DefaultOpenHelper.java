/*
 * Static checks gate a default-app settings entry point. The API level and device conditions come
 * from DefaultAppSettingsLauncher, and canShowOn rejects a missing, finishing or destroyed
 * activity before handing it to the launcher.
 */
package com.alrivik.feature.defaultopen;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.config.ReleaseConfig;
import com.alrivik.ui.toast.ToastManager;

public final class DefaultOpenHelper {

    /**
     * 系统版本不低于 API 31 且满足厂商条件时可用
     */
    public static boolean isAvailableOnApi31() {
        // True only when both hold; on API 30 or lower the device check is not evaluated at all.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && DefaultAppSettingsLauncher.isSpecialOem();
    }

    public static boolean isEnabledByConfig() {
        return DefaultAppSettingsLauncher.isXiaomi();
    }

    /**
     * @param activity 上下文
     * @return 是否可以展示
     */
    public static boolean canShowOn(@Nullable Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        // The result is whatever the launcher's open call returns for this activity.
        return DefaultAppSettingsLauncher.openDefaultAppSettings(activity);
    }

    static void showDebugToast(@NonNull String message) {
        if (!ReleaseConfig.isDEBUG()) {
            return;
        }
        ToastManager.getInstance().showToast(message, 0);
    }
}
