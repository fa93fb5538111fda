package app.device2;

import android.content.Context;
import android.os.Build;

import com.uc.util.base.assistant.CrashLogger;
import com.uc.util.base.system.SysPropUtil;

import java.lang.reflect.Method;

import appcontext.AppContext;

public class NotchScreen {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int statusBarHeight = 0;
    public static int navBarHeight = 0;
    public static float displayScale = 1.0f;
    private static Boolean cachedNotch = null;
    private static boolean versionChecked = false;
    private static boolean supportsAndroid4 = true;

    public static int getMinScreenSize() {
        return screenWidth >= screenHeight ? screenHeight : screenWidth;
    }

    /**
     * Probes several vendor-specific notch indicators in turn and caches the first positive answer.
     */
    public static synchronized boolean hasNotch() {
        if (cachedNotch == null) {
            cachedNotch = Boolean.FALSE;
            AppContext.checkInit();
            if (!cachedNotch) {
                cachedNotch = AppContext.getContext().getPackageManager()
                        .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            }
            Object featureResult = null;
            if (!cachedNotch) {
                Context context = AppContext.getContext();
                boolean hasUtilNotch;
                if (context != null && context.getClassLoader() != null) {
                    ClassLoader classLoader = context.getClassLoader();
                    Object invokeResult;
                    try {
                        Method method = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                                .getMethod("hasNotchInScreen", (Class<?>[]) null);
                        method.setAccessible(true);
                        invokeResult = method.invoke(null, (Object[]) null);
                    } catch (Throwable e) {
                        CrashLogger.log(e);
                        invokeResult = null;
                    }
                    if (invokeResult instanceof Boolean) {
                        hasUtilNotch = (Boolean) invokeResult;
                    } else {
                        hasUtilNotch = false;
                    }
                } else {
                    hasUtilNotch = false;
                }
                cachedNotch = hasUtilNotch;
            }
            if (!cachedNotch) {
                Context context = AppContext.getContext();
                boolean hasFeatureNotch;
                if (context != null && context.getClassLoader() != null) {
                    ClassLoader classLoader = context.getClassLoader();
                    Class<?>[] parameterTypes = {int.class};
                    Object[] arguments = {32};
                    try {
                        Method method = classLoader.loadClass("android.util.FtFeature")
                                .getMethod("isFeatureSupport", parameterTypes);
                        method.setAccessible(true);
                        featureResult = method.invoke(null, arguments);
                    } catch (Throwable e) {
                        CrashLogger.log(e);
                    }
                    if (featureResult instanceof Boolean) {
                        hasFeatureNotch = (Boolean) featureResult;
                    } else {
                        hasFeatureNotch = false;
                    }
                } else {
                    hasFeatureNotch = false;
                }
                cachedNotch = hasFeatureNotch;
            }
            if (!cachedNotch) {
                cachedNotch = SysPropUtil.getInt("", 0) == 1;
            }
            if (!cachedNotch) {
                boolean hasConfigNotch = false;
                try {
                    Context context = AppContext.getContext();
                    int identifier = context.getResources().getIdentifier("config_notch_screen", "bool", "android");
                    if (identifier > 0) {
                        hasConfigNotch = context.getResources().getBoolean(identifier);
                    }
                } catch (Throwable e) {
                    // ignored, treated as no notch
                }
                cachedNotch = hasConfigNotch;
            }
        }
        return cachedNotch;
    }

    public static boolean isAndroidAtLeast4() {
        if (versionChecked) {
            return supportsAndroid4;
        }
        char majorVersion = Build.VERSION.RELEASE.trim().charAt(0);
        boolean isHigh = Character.getNumericValue(majorVersion) >= 4;
        if (!isHigh) {
            supportsAndroid4 = false;
        }
        versionChecked = true;
        return supportsAndroid4;
    }
}
