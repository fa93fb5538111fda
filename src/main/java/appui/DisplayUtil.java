package appui;

import android.content.Context;
import android.content.res.Resources;

/** Converts density-independent pixels to pixels with the app's display density. */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dpToPx(float dp) {
        Context context = appcontext.AppContextHolder.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    /** With the given context's density (the app's when it is null). */
    public static int dpToPx(Context context, float dp) {
        Resources resources = context != null ? context.getResources()
                : (appcontext.AppContextHolder.getContext() != null
                ? appcontext.AppContextHolder.getContext().getResources() : Resources.getSystem());
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    /** The current metrics of the display (size in pixels, density). */
    public static android.util.DisplayMetrics getDisplayMetrics() {
        Context context = appcontext.AppContextHolder.getContext();
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }
}
