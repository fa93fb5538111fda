package config;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alrivik.ui.resource.ResourceHelper;

/**
 * The novel platform's themed resources: colours and drawables looked up by their theme name
 * (e.g. "listen_brand_color", "bookstore_cover_default") under a skin token, where "" is the skin
 * now shown; and the mask that dims images while the night skin is on.
 */
public final class ConfigHelper {

    private ConfigHelper() {
    }

    /** The colour of the theme entry {@code name} in the skin {@code token} ("" = the current skin). */
    public static int getColor(String token, String name) {
        return ResourceHelper.getColor(name);
    }

    /** Same as {@link #getColor(String, String)}: a colour kept in the theme configuration. */
    public static int getConfig(String token, String name) {
        return getColor(token, name);
    }

    /** The drawable of the theme entry {@code name} in the skin {@code token} ("" = the current skin). */
    public static Drawable getDrawable(String token, String name) {
        return ResourceHelper.getDrawable(name);
    }

    public static boolean isNightMode() {
        return appconfig.ConfigHelper.isNightMode();
    }

    /** Whether images are masked now: only under the night skin. */
    public static boolean isMaskEnabled() {
        return isNightMode();
    }

    /** The night skin's image mask. */
    public static ColorFilter getMaskFilter() {
        return appconfig.ConfigHelper.getNightColorFilter();
    }

    public static ColorFilter getNightColorFilter() {
        return appconfig.ConfigHelper.getNightColorFilter();
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        appconfig.ConfigHelper.setImageDrawable(view, drawable);
    }

    /** A mask that darkens by {@code factor} (0.1 = 10% darker); null for 0 or less. */
    public static ColorFilter getMaskFilter(float factor) {
        return colorfilter.ConfigHelper.buildColorFilter(factor);
    }

    /** A filter that darkens by {@code alpha} (0.1 = 10% darker); null for 0 or less. */
    public static ColorFilter getAlphaFilter(float alpha) {
        return colorfilter.ConfigHelper.buildColorFilter(alpha);
    }

    /** Shows the default image {@code resId} in the view, masked while the night skin is on. */
    public static void setDefaultImage(ImageView view, int resId) {
        if (view == null) {
            return;
        }
        view.setImageResource(resId);
        view.setColorFilter(isMaskEnabled() ? getMaskFilter() : null);
    }

    /** Shows {@code drawable} in the view, masked while the night skin is on. */
    public static void applyDrawable(ImageView view, Drawable drawable) {
        if (view == null) {
            return;
        }
        view.setImageDrawable(drawable);
        view.setColorFilter(isMaskEnabled() ? getMaskFilter() : null);
    }
}
