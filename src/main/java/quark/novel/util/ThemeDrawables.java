/*
 * Reads dimensions, strings, colors and drawables from the current theme, and builds drawables and
 * color filters from them. getLargeImageDrawable chooses between a ".720p" variant and the plain
 * resource. It relies on a flag, computed once, that says whether this screen prefers the larger
 * images. Other helpers convert dp to pixels, scale alpha, build rounded rectangles and build a
 * dimming filter that goes darker in night theme.
 */
package quark.novel.util;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;

import com.uc.framework.resources.ThemeManager;
import com.uc.framework.resources.ThemeResources;

import appcontext.AppContext;
import app.device2.NotchScreen;

public class ThemeDrawables {

    public static float getThemeFloat(int float_id) {
        return getThemeManager().getDimen(float_id);
    }

    public static String getThemeString(int string_id) {
        return getThemeManager().getString(string_id);
    }

    public static Drawable getThemeDrawable(String name) {
        return getThemeManager().getDrawable(name);
    }

    public static ThemeResources getThemeManager() {
        return ThemeManager.getInstance().getCurrentTheme();
    }

    public static boolean isNightTheme() {
        // Theme type 1 counts as night, and every other type counts as light.
        return 1 == getThemeManager().getThemeType();
    }

    public static boolean isLightTheme() {
        return !ThemeDrawables.isNightTheme();
    }

    public static int getThemeColor(String key) {
        return getThemeManager().getColor(key);
    }

    public static int dpToPx(float dpValue) {
        final float scale = ThemeManager.getInstance().getContext().getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, which is 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static Drawable getTintedDrawable(String res, String color) {
        Drawable dr = getLargeImageDrawable(res);
        if (dr != null) {
            // SRC_ATOP keeps the drawable's alpha and paints the theme color over its visible
            // pixels.
            dr.setColorFilter(new PorterDuffColorFilter(getThemeColor(color),
                    PorterDuff.Mode.SRC_ATOP));
        }
        return dr;
    }

    // 优先取 .720p 资源，取不到时回退到普通资源
    public static Drawable getLargeImageDrawable(String res) {

        int pos = res.lastIndexOf(".720p");
        // Splits at the first dot: "icon.png" gives name "icon", suffix "png" and the large
        // variant "icon.720p.png". A name with no dot goes straight to the theme.
        pos = res.indexOf(".");
        if (pos < 0) {
            return getThemeDrawable(res);
        }
        final String name = res.substring(0, pos);
        final String suffix = res.substring(pos + 1, res.length());

        ThemeResources tr = getThemeManager();
        Drawable d1 = null;
        Drawable d2 = null;

        final boolean useLargeImage = hasLargeImage();
        // When large images are preferred, the .720p variant is tried first at twice medium
        // density; if it is missing, the plain resource is used.
        if (useLargeImage) {
            d1 = tr.getDrawableForDensity(name + ".720p." + suffix,
                    DisplayMetrics.DENSITY_MEDIUM * 2);
        }

        if (d1 == null) {
            d2 = tr.getDrawable(res);
            // Without that preference, the .720p variant serves only as a fallback when the plain
            // resource is missing.
            if (null == d2 && !useLargeImage) {
                d2 = tr.getDrawableForDensity(name + ".720p." + suffix,
                        DisplayMetrics.DENSITY_MEDIUM * 2);
            }
        }
        return null == d1 ? d2 : d1;
    }

    /**
     * Cached result of hasLargeImage, valid once hasCheckedLargeImage is true.
     */
    private static boolean useLargeImage = false;
    private static boolean hasCheckedLargeImage = false;

    private static boolean hasLargeImage() {
        if (hasCheckedLargeImage) {
            return useLargeImage;
        }

        hasCheckedLargeImage = true;
        useLargeImage = false;

        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        // Screens at 320 dpi or above always prefer large images. Below that, a screen of at least
        // 1184 by 720 pixels in either orientation does: 1280x720 qualifies, but 1024x600 does
        // not.
        if (metrics.densityDpi < 320) {
            int w = NotchScreen.screenWidth;
            int h = NotchScreen.screenHeight;
            if (Math.max(w, h) >= 1184
                    && Math.min(w, h) >= 360 * 2) {
                useLargeImage = true;
            }
        } else {
            useLargeImage = true;
        }
        return useLargeImage;
    }

    public static int withAlpha(int color, float alpha) {
        // Scales only the alpha channel: 0x80FF0000 with alpha 0.5 gives alpha round(128 * 0.5) =
        // 64 and leaves red, green and blue unchanged.
        return Color.argb(Math.round(Color.alpha(color) * alpha),
                Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * level 0 keeps full brightness and 1 gives black, and levels above 1 clamp to black. Night
     * theme or forcenight subtracts 136 more: level 0.2 gives 255 * 0.8 = 204, then 68. The result
     * is used as the LightingColorFilter multiplier.
     */
    public static ColorFilter createDimFilter(float level, boolean forcenight) {
        int color = 255;
        int alpha = 255;
        level = 1.0f - level;
        level = level < 0 ? 0 : level;
        color = (int) (color * level);

        if (forcenight || 1 == getThemeManager().getThemeType()) {
            int d = 136;
            color -= d;
            color = color < 0 ? 0 : color;
        }

        return new LightingColorFilter(Color.argb(alpha, color, color, color),
                0);
    }

    public static ShapeDrawable createRoundRect(int topLeft, int topRight, int bottomRight, int bottomLeft, int color) {
        // Radii go in RoundRectShape order, each corner as an x,y pair in pixels: top-left,
        // top-right, bottom-right, bottom-left.
        float[] outerR = new float[]{topLeft, topLeft,
                topRight, topRight, bottomRight,
                bottomRight, bottomLeft, bottomLeft};
        RoundRectShape r = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(r);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    public static ShapeDrawable createRoundRectDrawable(String colorName, float radius0) {
        final float scale = ThemeManager.getInstance().getContext().getResources()
                .getDisplayMetrics().density;
        // radius0 is in dp and is converted like dpToPx but kept as a float: 4 dp at density 2
        // gives 8.5.
        float radius = (radius0 * scale + 0.5f);
        float[] outerR = new float[]{radius, radius,
                radius, radius, radius,
                radius, radius, radius};

        RoundRectShape r = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(r);
        drawable.getPaint().setColor(getThemeColor(colorName));

        return drawable;
    }
}
