/*
 * Detects whether the display has a notch and sets windows to lay out into it. hasNotch runs a
 * chain of device-specific probes through package features, reflection and system properties,
 * stops at the first positive one, and caches the answer in the static notchState so the probes
 * run once per process. Some probes also record notchType, which applyNotchMode reads below API 28
 * to choose a device-specific window call. detectCutout can raise the cached state to present from
 * the platform's display cutout on API 28 and later.
 */
package h30;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;


import java.lang.reflect.Method;

public class NotchUtils {

    private static final int NOTCH_ABSENT = -1;
    private static final int NOTCH_UNCHECKED = 0;
    private static final int NOTCH_EXISTS = 1;
    // 1: MIUI, 2: Flyme, 3: OPPO
    private static int notchType = -1;
    /**
     * Tri-state cache shared by hasNotch and detectCutout; once it leaves NOTCH_UNCHECKED,
     * hasNotch returns it without probing.
     */
    private static int notchState = NOTCH_UNCHECKED;

    /**
     * 判断是否有刘海
     *
     * @return true: 是刘海屏
     */
    public static boolean hasNotch(Context context) {
        if (notchState == NOTCH_UNCHECKED) {
            boolean ret = false;
            boolean hasNotch;
            // Each probe is wrapped so that a missing class, method or field, or a null context,
            // falls through to the next probe.
            try {
                hasNotch = context != null && context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                if (hasNotch) {
                    notchType = 3;
                    ret = true;
                }
            } catch (Exception e) {
            }

            if (!ret) {
                try {
                    if (context != null) {
                        Class<?> hwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                        Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
                        // Invoked with the class object as receiver, so the method is expected to
                        // be static; this probe records no notchType, and a false result lets
                        // later probes run.
                        hasNotch = (Boolean) get.invoke(hwNotchSizeUtil);
                        ret = hasNotch;
                    }
                } catch (Throwable e) {
                }
            }

            if (!ret) {
                try {
                    Class<?> clz = Class.forName("android.util.FtFeature");
                    Method get = clz.getMethod("isFeatureSupport", Integer.TYPE);
                    Object returnAttr = get.invoke(null, 32);
                    boolean supported = false;
                    if (returnAttr instanceof Boolean) {
                        supported = (Boolean) returnAttr;
                    }

                    if (supported) {
                        ret = true;
                    }
                } catch (Throwable e) {
                }
            }

            if (!ret) {
                int retMiui;
                try {
                    Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                    Method getIntMethod = systemProperties.getMethod("getInt", String.class, int.class);
                    retMiui = (Integer) getIntMethod.invoke(systemProperties, "ro.miui.notch", 0);
                    if (retMiui == 1) {
                        ret = true;
                        notchType = 1;
                    }
                } catch (Exception e) {
                }
            }

            if (!ret) {
                boolean notch = false;
                try {
                    Class<?> flymeFeature = Class.forName("flyme.config.FlymeFeature");
                    notch = (Boolean) flymeFeature.getDeclaredField("IS_FRINGE_DEVICE").get(null);
                    if (notch) {
                        notchType = 2;
                    }
                } catch (Exception e) {
                }
                // A hard-coded device model and device name also count as notched, with no
                // notchType.
                ret = notch || TextUtils.equals(Build.MODEL, "ONEPLUS A6010") && TextUtils.equals(Build.DEVICE, "OnePlus6T");
            }

            // Either outcome is cached, and later calls return it whatever context they pass.
            notchState = ret ? NOTCH_EXISTS : NOTCH_ABSENT;
        }
        return notchState == NOTCH_EXISTS;
    }

    /**
     * 检测Notchview
     *
     * @param activity
     */
    public static void detectCutout(Activity activity) {
        if (activity == null) {
            return;
        }

        // Only a present state returns early; an absent result from hasNotch can still be raised
        // here.
        if (notchState == NOTCH_EXISTS) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    // Root insets exist only once the decor view is attached, so a call made
                    // before then changes nothing.
                    WindowInsets insets = decorView.getRootWindowInsets();
                    if (insets != null && insets.getDisplayCutout() != null) {
                        notchState = NOTCH_EXISTS;
                    }
                }
            }

        }
    }

    /**
     * 设置异形模式.
     */
    public static void applyNotchMode(Window window) {
        // On API 28 and up the cutout mode is set on the attributes and written back; the vendor
        // branch below is skipped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = 1;
            window.setAttributes(attributes);
            return;
        } else {
            // Below API 28 this call fills notchType, which the branch below reads.
            hasNotch(window.getContext());
        }

        try {
            // notchType 3, or -1 when no typed probe matched, leaves the window unchanged.
            if (notchType == 1) {
                Method addExtraFlags = Window.class.getMethod("addExtraFlags", new Class[]{Integer.TYPE});
                addExtraFlags.invoke(window, new Object[]{256+512+1024});
            } else if (notchType == 2) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 128);
            }
        } catch (Exception e) {
        }

    }
}
