package appconfig;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norveza.platform.skin.SkinHelper;

/**
 * Display settings read across the app: whether a dark (night) skin is shown, the colour filter
 * that dims images under it, and setters that give an image view its image with that filter
 * applied while the night skin is on.
 */
public final class ConfigHelper {

    private ConfigHelper() {
    }

    /** True while the app shows a dark (night) skin. */
    public static boolean isNightMode() {
        return SkinHelper.isDarkSkinName(SkinHelper.getCurrentSkin());
    }

    /** The filter the night skin lays over images. */
    public static ColorFilter getNightColorFilter() {
        return SkinHelper.createColorFilter();
    }

    public static ColorFilter getNightFilter() {
        return getNightColorFilter();
    }

    /** The night filter when {@code night}, else none. */
    public static ColorFilter getMaskColorFilter(boolean night) {
        return night ? getNightColorFilter() : null;
    }

    /** A mask that darkens by {@code factor} (0.1 = 10% darker); null for 0 or less. */
    public static ColorFilter getMaskColorFilter(float factor) {
        return createColorFilter(factor);
    }

    /** A filter that darkens by {@code factor} (0.1 = 10% darker); null for 0 or less. */
    public static ColorFilter createColorFilter(float factor) {
        return colorfilter.ConfigHelper.buildColorFilter(factor);
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view == null) {
            return;
        }
        view.setImageResource(resId);
        applyNightFilter(view);
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view == null) {
            return;
        }
        view.setImageDrawable(drawable);
        applyNightFilter(view);
    }

    public static void setDrawable(ImageView view, int resId) {
        setImageResource(view, resId);
    }

    private static void applyNightFilter(ImageView view) {
        view.setColorFilter(isNightMode() ? getNightColorFilter() : null);
    }
}
