/*
 * Returns the navigation bar and status bar heights in pixels, each read from a system dimension
 * resource with a dp-based fallback and then cached in static fields.
 */
package app.keyboard;

import android.content.Context;

import java.lang.reflect.Field;

public class SystemBarUtil {
    /**
     * -1 marks an unset cache; only positive values are served from it, so a zero height is looked
     * up again.
     */
    private static int navBarHeightCache = -1;
    private static int statusBarHeightCache = -1;
    private static boolean statusBarHeightResolved = false;

    public static int getNavigationBarHeight(Context ctx) {
        int h = navBarHeightCache;
        if (h > 0) {
            return h;
        }
        try {
            // Reflects on the internal R$dimen class to read the navigation_bar_height resource
            // id.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object instance = clazz.newInstance();
            Field field = clazz.getField("navigation_bar_height");
            int resId = (int) field.get(instance);
            navBarHeightCache = ctx.getResources().getDimensionPixelSize(resId);
        } catch (Exception ignored) {
            // Any failure falls back to 48dp, rounded: a density of 2.75 gives 132 px.
            navBarHeightCache = Math.round(48f * ctx.getResources().getDisplayMetrics().density);
        }
        return navBarHeightCache;
    }

    public static int getStatusBarHeight() {
        // A separate flag lets a cached 0 be returned without another lookup.
        if (statusBarHeightResolved) {
            return statusBarHeightCache;
        }
        int resourceId = AppContext.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");

        int height = resourceId > 0
                ? AppContext.getResources().getDimensionPixelSize(resourceId)
                : -1;
        if (height == -1) {
            try {
                // A missing resource falls back to 25dp: a density of 2 gives 50 px. A failure
                // here gives 0.
                height = Math.round(25f * AppContext.getResources().getDisplayMetrics().density);
            } catch (Exception ignored) {
                height = 0;
            }
        }
        // This clamp keeps a negative resource value from leaving the method.
        if (height < 0) {
            height = 0;
        }
        statusBarHeightResolved = true;
        statusBarHeightCache = height;
        return height;
    }
}
