package appenv;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The display metrics of the app's resources; the framework keeps the object up to date when the
 * configuration changes, so its fields always give the current size.
 */
public final class ScreenInfo {

    public static final DisplayMetrics displayMetrics = metrics();
    /** The same metrics object, for callers that read it as the instance. */
    public static final DisplayMetrics INSTANCE = displayMetrics;
    /** The same metrics object under the name some callers use. */
    public static final DisplayMetrics metrics = displayMetrics;

    private ScreenInfo() {
    }

    static DisplayMetrics metrics() {
        Context context = appcontext.AppContextHolder.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }
    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getHeight() {
        return getScreenHeight();
    }

    public static int width() {
        return getScreenWidth();
    }

    /** The screen height in pixels of the context's display. */
    public static int getScreenHeight(Context context) {
        return context != null ? context.getResources().getDisplayMetrics().heightPixels : getScreenHeight();
    }

    /** The display density of the context's display. */
    public static float getDensity(Context context) {
        return context != null ? context.getResources().getDisplayMetrics().density : displayMetrics.density;
    }

    /** Whether the activity shows on a large screen (tablet or unfolded foldable): 600dp or wider at its smallest. */
    public static boolean isLargeScreen(android.app.Activity activity) {
        Resources resources = activity != null ? activity.getResources() : Resources.getSystem();
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }
}
