package novelres;

import android.content.Context;
import android.graphics.drawable.Drawable;

import appcontext.AppContextHolder;

/**
 * Reads the novel reader's dimension and drawable resources through the application's context.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    private static Context context() {
        return AppContextHolder.getContext();
    }

    /** The dimension resource, in pixels. */
    public static float getDimension(int resId) {
        return context().getResources().getDimension(resId);
    }

    /** A new drawable of the drawable resource, so that a caller may tint it on its own. */
    public static Drawable getDrawable(int resId) {
        Drawable drawable = context().getResources().getDrawable(resId, context().getTheme());
        return drawable == null ? null : drawable.mutate();
    }
}
