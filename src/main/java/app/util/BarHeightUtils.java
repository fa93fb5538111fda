/*
 * Computes and caches the status and navigation bar heights in pixels. Each falls back to a fixed
 * dp size scaled by display density when the system value can't be read.
 */
package app.util;

import android.content.Context;

import java.lang.reflect.Field;

public class BarHeightUtils {

    private static int statusBarHeight;
    private static boolean statusBarHeightCached;
    /**
     * -1 means not yet computed; only positive values are reused, so a zero result is recomputed
     * on every call.
     */
    private static int navigationBarHeight = -1;
 
    public static int getNavigationBarHeight(Context context) {
        if (navigationBarHeight > 0) {
            return navigationBarHeight;
        }

        // Reads the internal navigation_bar_height resource id by reflection. Any failure, such as
        // a missing class or field, gives 48 dp instead; at density 2.75 that is 132 px.
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            
            Field field = clazz.getField("navigation_bar_height");
            int height = (Integer) field.get(object);
            
            navigationBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            navigationBarHeight = Math.round(48.0f * context.getResources().getDisplayMetrics().density);
        }
        return navigationBarHeight;
    }

    public static int getStatusBarHeight() {
        if (statusBarHeightCached) {
            return statusBarHeight;
        }

        int statusHeight = -1;
        int resourceId = AppContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
     
        // getIdentifier returns 0 when the resource is absent, which leaves -1 and triggers the 25
        // dp fallback (75 px at density 3.0); if that also throws, the result is 0.
        if (resourceId > 0) {
            statusHeight = AppContext.getResources().getDimensionPixelSize(resourceId);
        }
        if (statusHeight == -1) {
            try {
                statusHeight = Math.round(25.0f * AppContext.getResources().getDisplayMetrics().density);
            } catch (Exception e) {
                statusHeight = 0;
            }
        }
        int result = statusHeight < 0 ? 0 : statusHeight;
        // Cached after the first call whatever the result, with negative values clamped to 0.
        statusBarHeightCached = true;
        statusBarHeight = result;
        return result;
    }
}
