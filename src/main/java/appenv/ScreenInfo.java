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
}
