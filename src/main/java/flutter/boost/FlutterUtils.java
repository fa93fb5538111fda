/*
 * Static helpers for Android screens that host Flutter: applying a Flutter system chrome style to
 * an activity's window, finding the first FlutterView in a view tree, building unique ids, and
 * turning a Bundle into a nested map. A process-wide enabled flag is also kept here, but none of
 * these helpers read it.
 */
package flutter.boost;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsControllerCompat;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FlutterUtils {
    /**
     * Defaults to false and, being static, is shared by every caller in the process.
     */
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        FlutterUtils.enabled = enabled;
    }

    public static void applySystemChromeStyle(@NonNull Activity activity, PlatformChannel.SystemChromeStyle systemChromeStyle) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // The compat controller handles light or dark bar icons across API levels, so the status
        // bar icon branch below needs no version check of its own.
        final WindowInsetsControllerCompat windowInsetsControllerCompat =
                new WindowInsetsControllerCompat(window, decorView);

        // Below API 30 the window is made to draw its own bar backgrounds and translucency is
        // cleared, otherwise the bar colors set below would not show.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            //noinspection deprecation
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //noinspection deprecation
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // DARK brightness means dark icons, which the controller calls a light status bar
        // appearance, hence true; LIGHT maps to false. A null field anywhere in the style leaves
        // that setting unchanged.
        if (systemChromeStyle.statusBarIconBrightness != null) {
            switch (systemChromeStyle.statusBarIconBrightness) {
                case DARK:
                    windowInsetsControllerCompat.setAppearanceLightStatusBars(true);
                    break;
                case LIGHT:
                    windowInsetsControllerCompat.setAppearanceLightStatusBars(false);
                    break;
            }
        }

        if (systemChromeStyle.statusBarColor != null) {
            window.setStatusBarColor(systemChromeStyle.statusBarColor);
        }

        // Contrast enforcement exists only from API 29; on older devices the value is ignored.
        if (systemChromeStyle.systemStatusBarContrastEnforced != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(systemChromeStyle.systemStatusBarContrastEnforced);
        }

        // Navigation bar icon brightness and color are applied only from API 26; older devices
        // keep their current navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (systemChromeStyle.systemNavigationBarIconBrightness != null) {
                switch (systemChromeStyle.systemNavigationBarIconBrightness) {
                    case DARK:
                        windowInsetsControllerCompat.setAppearanceLightNavigationBars(true);
                        break;
                    case LIGHT:
                        windowInsetsControllerCompat.setAppearanceLightNavigationBars(false);
                        break;
                }
            }

            if (systemChromeStyle.systemNavigationBarColor != null) {
                window.setNavigationBarColor(systemChromeStyle.systemNavigationBarColor);
            }
        }

        // The divider color setter is available only from API 28.
        if (systemChromeStyle.systemNavigationBarDividerColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(systemChromeStyle.systemNavigationBarDividerColor);
        }

        if (
                systemChromeStyle.systemNavigationBarContrastEnforced != null
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        ) {
            window.setNavigationBarContrastEnforced(systemChromeStyle.systemNavigationBarContrastEnforced);
        }
    }

    /**
     * Depth-first search that returns the first FlutterView found, testing the view itself before
     * its children in index order, and null when the tree has none. If a layout's second child
     * holds the FlutterView, the first child's whole subtree is searched before it.
     */
    public static FlutterView findFlutterView(View parent) {
        FlutterView childView = null;
        if (parent instanceof FlutterView) {
            childView = (FlutterView) parent;
        } else if (parent instanceof ViewGroup) {
            for (int idx=0; idx<((ViewGroup) parent).getChildCount(); idx++) {
                childView = findFlutterView(((ViewGroup) parent).getChildAt(idx));
                if (childView != null) {
                    break;
                }
            }
        }
        return childView;
    }

    public static String createUniqueId(String prefix) {
        // The random UUID comes first and the prefix follows an underscore, so prefix "page" gives
        // "<uuid>_page".
        return UUID.randomUUID().toString() + "_" + prefix;
    }

    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        // A null or empty bundle yields an empty mutable map, never null.
        if (bundle == null || bundle.keySet().isEmpty()) return map;

        for (String key : bundle.keySet()) {
            Object obj = bundle.get(key);
            // Nested bundles are converted recursively, so the result holds only maps and plain
            // values; keys whose value is null are left out entirely.
            if (obj instanceof Bundle) {
                map.put(key, bundleToMap(bundle.getBundle(key)));
            } else if (obj != null) {
                map.put(key, obj);
            }
        }
        return map;
    }
}
