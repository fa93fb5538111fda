/*
 * Resolves resource ids, theme keys and file names into colors, pixel sizes, drawables and
 * bitmaps. It uses the app context's resources, and the system resources when no context is
 * available. The display fields are read once from the system metrics when the class loads, while
 * the converter methods read the current metrics on every call. Most public methods are
 * alternative names that forward to a few private workers: identifier and resourceName for
 * lookups, loadNamed and decodeAsset for icons, tint for coloring, and newRoundRect, stroked and
 * gradient for shapes. The theme checks combine the mutable sThemeType with the night flag of the
 * configuration.
 */
package com.alrivik.ui.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.alrivik.util.AppContextProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Theme-aware access to the app's resources.
 *
 * <p>Colors and icons are addressed by their theme key ("Text_Black", "back.svg", "home_logo.png"):
 * a key is looked up as a resource of the app package first (the key lower-cased, with the file
 * extension removed), then as a file in the assets. Night mode follows the UI mode of the app's
 * configuration; the resource system picks the night variant of a keyed color by itself.
 *
 * <p>Sizes: {@code dp} values are converted with the display density; resource ids of dimensions
 * are read from the resources.
 */
public final class ResourceUtil {

    /** Density of the icon files in the assets when a caller names none (xhdpi). */
    public static final int DEFAULT_ICON_DENSITY = DisplayMetrics.DENSITY_XHIGH;

    // ---- display metrics, read once ----
    /** Display density, rounded to a whole factor (1, 2, 3, ...). */
    public static final int density;
    /**
     * The dpi fields hold the raw densityDpi, while density and sDensity are rounded factors. For
     * example, a 420 dpi screen gives densityDpi 420 but density 3 (2.625 rounded).
     */
    public static final int densityDpi;
    public static final int sDensity;
    public static final int sDensityDpi;
    public static final int sScreenDensity;
    public static final int screenDensity;
    /**
     * The shorter screen side at class load, so it has the same value in portrait and landscape.
     * sScreenHeight and sMaxWidth hold the longer side.
     */
    public static final int screenWidth;
    /** The screen width as a share of a 1080 px wide design. */
    public static final float scaleTo1080;
    public static final int sScreenHeight;
    public static final int sScreenWidth;
    public static final int sMaxWidth;
    /**
     * Taken from the platform's status bar dimen, or 24dp when that lookup fails (see the static
     * block).
     */
    public static final int statusBarHeight;
    /**
     * A density bucket of 0, 1 or 2; densityLevel, sDpiLevel and sDimenMode copy it.
     */
    public static final int densityMode;
    public static final int densityLevel;
    public static final int sDpiLevel;

    // ---- common sizes in pixels ----
    public static final int defaultPadding;
    public static final int defaultMargin;
    public static final int baseMargin;
    public static final int sPadding;
    /** The start padding of a toast's text, in pixels (20dp). */
    public static final int TOAST_PADDING;
    public static final int paddingSize;
    public static final int gapPx;
    /**
     * 8dp in whole pixels. getButtonBackground rounds all four corners of both button states with
     * it.
     */
    public static final int defaultRadius;
    public static final int defaultSize;
    public static final int defaultDimen;
    public static final int baseDimen;
    public static final int dimenBase;
    public static final int sk_fashion_navi_icon_size;
    public static final int DEFAULT_VALUE;
    public static final int defaultValue;
    public static final int resourceValue;
    public static final int dimenScale;
    public static final int sDimenMode;

    // ---- theme state ----
    public static final int THEME_DAY = 0;
    public static final int THEME_NIGHT = 1;
    public static final int THEME_WALLPAPER = 2;

    /**
     * The app's own theme choice, set by callers. THEME_NIGHT forces night mode whatever the
     * system reports, THEME_WALLPAPER turns on the wallpaper checks, and THEME_DAY leaves night
     * mode to the system configuration.
     */
    public static int sThemeType = THEME_DAY;
    public static int themeType = THEME_DAY;
    public static int themeMode = THEME_DAY;
    public static int currentTheme = THEME_DAY;
    public static int sThemeIndex = THEME_DAY;
    public static int themeColor;
    public static int defaultColor;
    /**
     * The base color of a wallpaper theme, set by callers. isBrightBackground and isLightWallpaper
     * judge its brightness in wallpaper mode. The default 0 has luminance 0, so it counts as dark.
     */
    public static int backgroundColor;
    public static int iconTintColor;
    public static int sNightBgColor;

    // ---- initialisation state of the resource layer ----
    public static final int STATE_NONE = 0;
    public static final int STATE_READY = 1;
    public static int sState = STATE_NONE;
    public static int sInitState = STATE_NONE;
    public static int initState = STATE_NONE;
    public static int sInitFlag = STATE_NONE;
    public static int sFlag = STATE_NONE;
    public static int sDensityFlag = STATE_NONE;
    public static int sDensityState = STATE_NONE;
    public static int sResourceMode = STATE_NONE;
    public static int sCachedValue = STATE_NONE;
    public static int sCurrentState = STATE_NONE;
    public static int sMode = STATE_NONE;
    public static final int INIT_FLAG = STATE_READY;


    // ---- further values the pages read ----
    public static final int topBarMinPadding = Math.round(8 * Resources.getSystem().getDisplayMetrics().density);
    public static final int topBarHeight = Math.round(48 * Resources.getSystem().getDisplayMetrics().density);
    public static final int spacing = Math.round(8 * Resources.getSystem().getDisplayMetrics().density);
    public static final int padding = Math.round(16 * Resources.getSystem().getDisplayMetrics().density);
    public static final int innerWidthGap = Math.round(4 * Resources.getSystem().getDisplayMetrics().density);
    public static final int iconSize = Math.round(24 * Resources.getSystem().getDisplayMetrics().density);
    public static final int defaultIconSize = iconSize;
    public static final int sDefaultSize = iconSize;
    public static final int dialogMargin = Math.round(24 * Resources.getSystem().getDisplayMetrics().density);
    public static final int sDialogRadius = Math.round(16 * Resources.getSystem().getDisplayMetrics().density);
    /**
     * Despite its name, this is the longer screen side, which is the height in portrait and the
     * width in landscape.
     */
    public static final int screenHeight = Math.max(Resources.getSystem().getDisplayMetrics().widthPixels,
            Resources.getSystem().getDisplayMetrics().heightPixels);
    public static final int sceneHeight = screenHeight;
    /**
     * The raw dpi of the system display, the same value as densityDpi.
     */
    public static final int screenDensityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    /** Most entries a navigation list shows at once. */
    public static final int sMaxShowCount = 8;
    public static int themeIndex = THEME_DAY;
    public static int sTheme = THEME_DAY;
    public static int sCurrentTheme = THEME_DAY;
    public static int sThemeState = STATE_NONE;
    public static int state = STATE_NONE;
    public static int resourceState = STATE_NONE;
    public static int sResourceState = STATE_NONE;
    public static int sResourceFlag = STATE_NONE;
    public static int initValue = STATE_NONE;
    public static int intValue = STATE_NONE;
    public static int sDefaultValue = STATE_NONE;
    public static int classInit = STATE_NONE;
    public static int dimenId = 0;
    public static int primaryColor = 0xFF0D53FF;
    public static int iconColor = 0xFF222222;

    /** Dimension helper for callers that hold the converter as an object. */
    public static final Dimens dimenUtil = new Dimens();

    static {
        // Reads the system resources, so these values need no app context and stay fixed after
        // class load even if the display changes later. dpToPx and the other converters read
        // metrics() on every call instead.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Rounds to a whole factor with a floor of 1: 2.625 gives 3, 1.5 gives 2, and 0.75 gives 1
        // rather than 0.
        density = Math.max(1, Math.round(dm.density));
        densityDpi = dm.densityDpi;
        sDensity = Math.max(1, Math.round(dm.density));
        sDensityDpi = dm.densityDpi;
        sScreenDensity = dm.densityDpi;
        screenDensity = dm.densityDpi;
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        // A float division. For example, a 1440 px short side gives about 1.333, and a 720 px one
        // gives about 0.667.
        scaleTo1080 = screenWidth / 1080f;
        sScreenWidth = screenWidth;
        sScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        sMaxWidth = Math.max(dm.widthPixels, dm.heightPixels);
        // Buckets: 480 dpi and above gives 2, 320 to 479 gives 1, and below 320 gives 0. For
        // example, 420 dpi gives 1.
        densityMode = dm.densityDpi >= DisplayMetrics.DENSITY_XXHIGH ? 2
                : dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH ? 1 : 0;
        densityLevel = densityMode;
        sDpiLevel = densityMode;
        // The lookup returns 0 when the platform has no such dimen. The fallback is 24dp, for
        // example 72 px at density 3.
        int sbId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = sbId > 0 ? Resources.getSystem().getDimensionPixelSize(sbId) : Math.round(24 * dm.density);

        // These use the exact density before rounding, so 16dp at 2.625 is 42 px, not 48.
        defaultPadding = Math.round(16 * dm.density);
        defaultMargin = defaultPadding;
        baseMargin = Math.round(12 * dm.density);
        sPadding = Math.round(8 * dm.density);
        TOAST_PADDING = Math.round(20 * dm.density);
        paddingSize = sPadding;
        gapPx = Math.round(4 * dm.density);
        defaultRadius = Math.round(8 * dm.density);
        defaultSize = Math.round(24 * dm.density);
        defaultDimen = defaultSize;
        // One dp in whole pixels, for example 3 at density 2.625 or 1 at density 1.5 (1.5 rounds
        // to 2 only with Math.round on .5, which gives 2 here).
        baseDimen = Math.round(dm.density);
        dimenBase = baseDimen;
        sk_fashion_navi_icon_size = defaultSize;
        DEFAULT_VALUE = defaultSize;
        defaultValue = 0;
        resourceValue = 0;
        // Uses the rounded factor, so at 2.625 dp a design size multiplied by dimenScale is scaled
        // by 3.
        dimenScale = sDensity;
        sDimenMode = densityMode;
    }

    private ResourceUtil() {
    }

    /** Converter object behind {@link #dimenUtil}. */
    public static final class Dimens {
        /**
         * Rounds to whole pixels through dpToPx. dpToPxF below keeps the fraction.
         */
        public int dpToPx(float dp) {
            return ResourceUtil.dpToPxI(dp);
        }

        public float dpToPxF(float dp) {
            return ResourceUtil.dpToPxF(dp);
        }
    }

    // =========================================================================================
    // context and resources
    // =========================================================================================

    private static Context context() {
        // res() and identifier both handle a null result from this call.
        return AppContextProvider.getContext();
    }

    private static Resources res() {
        Context c = context();
        // Without an app context, lookups and metrics fall back to the system resources, which
        // hold only platform resources.
        return c != null ? c.getResources() : Resources.getSystem();
    }

    private static DisplayMetrics metrics() {
        return res().getDisplayMetrics();
    }

    /**
     * Example: 0x7F050012 has top byte 0x7F, so it counts as a resource id. 16 has top byte 0, so
     * it is a plain number. Zero and negative values never count as ids.
     */
    private static boolean isResId(int value) {
        // Ids of the app's resources carry a package byte; plain numbers do not.
        return value > 0 && (value >>> 24) != 0;
    }

    private static int identifier(String name, String type) {
        Context c = context();
        // Returns 0, the same as "not found", when there is no context or the name is null or
        // empty, so callers only need to test for 0.
        if (c == null || name == null || name.isEmpty()) {
            return 0;
        }
        Resources r = c.getResources();
        // Looks the name up in the app's own package only, never in the platform package.
        int id = r.getIdentifier(name, type, c.getPackageName());
        if (id == 0) {
            String lower = name.toLowerCase(Locale.ROOT);
            // The exact name is tried first, and then a lower-case copy only if it differs. For
            // example, "Text_Black" is tried as is and then as "text_black".
            if (!lower.equals(name)) {
                id = r.getIdentifier(lower, type, c.getPackageName());
            }
        }
        return id;
    }

    /** "bookmark_bg.9.png" -> "bookmark_bg", "default-user@3x.png" -> "default_user". */
    private static String resourceName(String fileName) {
        String name = fileName;
        // Only the last path segment is used, so "icons/back.svg" resolves like "back.svg".
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        // The whole ".9.png" suffix is removed, so "bg.9.png" becomes "bg". Removing only the last
        // extension would leave "bg.9", which becomes "bg_9".
        if (name.endsWith(".9.png")) {
            name = name.substring(0, name.length() - ".9.png".length());
        } else {
            int dot = name.lastIndexOf('.');
            // The dot > 0 check keeps a name that starts with a dot whole. For example, ".png"
            // becomes "_png" after the final mapping.
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        int at = name.indexOf('@');
        // Drops a scale suffix such as "@3x" but only after the first character, so "@x.png" keeps
        // its "@" until the final mapping turns it into "_x".
        if (at > 0) {
            name = name.substring(0, at);
        }
        // Lower-cases the name and maps every character outside a-z, 0-9 and underscore to an
        // underscore. For example, "Icon-Back 2" becomes "icon_back_2".
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
    }

    // =========================================================================================
    // strings
    // =========================================================================================

    public static String getString(int resId) {
        // Reads from res(), so without an app context the id is looked up in the system resources.
        return res().getString(resId);
    }

    public static String S(int resId) {
        return getString(resId);
    }

    // =========================================================================================
    // theme
    // =========================================================================================

    public static boolean isNightMode() {
        // A forced night theme wins over the system setting. Any other theme type, including
        // wallpaper, defers to the configuration.
        if (sThemeType == THEME_NIGHT) {
            return true;
        }
        // Only the night bits of uiMode are compared, so UI_MODE_NIGHT_UNDEFINED counts as day.
        int mode = res().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkMode() {
        return isNightMode();
    }

    public static boolean isDarkTheme() {
        return isNightMode();
    }

    public static boolean isNightSkin() {
        return isNightMode();
    }

    public static boolean isDayMode() {
        return !isNightMode();
    }

    public static boolean isDayTheme() {
        return !isNightMode();
    }

    public static boolean isLightTheme() {
        return !isNightMode();
    }

    public static boolean isLightMode() {
        return !isNightMode();
    }

    public static boolean isWallpaperMode() {
        // Depends on sThemeType alone, never on the system configuration.
        return sThemeType == THEME_WALLPAPER;
    }

    /**
     * Whether a new status bar starts with its colour locked (StatusBarController's default): a
     * night or wallpaper theme draws the status bar over a dark or picture background, so its
     * colour does not follow the page.
     */
    public static boolean isColorLocked() {
        return isNightMode() || isWallpaperMode();
    }

    public static boolean isWallpaperSkin() {
        return isWallpaperMode();
    }

    /** Whether the user has set a wallpaper of their own as the theme. */
    public static boolean hasCustomWallpaper() {
        return isWallpaperMode();
    }

    /** Whether the page background is bright, so dark icons and text go on it. */
    public static boolean isBrightBackground() {
        // In wallpaper mode, brightness comes from backgroundColor and night mode plays no part.
        // Otherwise, the background counts as bright whenever night mode is off.
        return isWallpaperMode() ? isBrightColor(backgroundColor) : !isNightMode();
    }

    public static boolean isLightStyle() {
        return isBrightBackground();
    }

    public static boolean isWallpaperAvailable() {
        return isWallpaperMode();
    }

    public static boolean isWallpaperAbilityEnabled() {
        return isWallpaperMode();
    }

    public static boolean isWallpaperEnabled() {
        return isWallpaperMode();
    }

    /** A wallpaper theme counts as light when its base color is bright. */
    public static boolean isLightWallpaper() {
        // Both conditions must hold: a bright backgroundColor outside wallpaper mode still gives
        // false.
        return isWallpaperMode() && isBrightColor(backgroundColor);
    }

    public static boolean isCustomTheme() {
        return isWallpaperMode();
    }

    public static boolean isDefaultTheme() {
        // True only when the app theme is day and the system is not in night mode, so a day theme
        // on a dark system gives false.
        return sThemeType == THEME_DAY && !isNightMode();
    }

    /**
     * Whether the page colours follow the system's dark mode: the app theme is the plain day
     * theme (not the night or a wallpaper theme), so {@link #isNightMode()} takes the system's.
     */
    public static boolean isSystemThemeEnabled() {
        return sThemeType == THEME_DAY;
    }

    /** Whether the system itself is in light (not dark) mode. */
    public static boolean isSystemDayTheme() {
        // Ignores sThemeType, so a forced night theme does not change the result. UNDEFINED counts
        // as day.
        int mode = res().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode != Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkModeDisabled() {
        int mode = res().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Requires the system to report NIGHT_NO explicitly. UNDEFINED gives false, as does a
        // forced night theme.
        return mode == Configuration.UI_MODE_NIGHT_NO && sThemeType != THEME_NIGHT;
    }

    /** Icons of the default theme are dark on a light page. */
    public static boolean isDefaultIconDark() {
        return !isNightMode();
    }

    public static int getThemeType() {
        // Wallpaper comes first, so a wallpaper theme on a system in night mode still reports
        // THEME_WALLPAPER.
        if (isWallpaperMode()) {
            return THEME_WALLPAPER;
        }
        return isNightMode() ? THEME_NIGHT : THEME_DAY;
    }

    public static int getCurrentTheme() {
        return getThemeType();
    }

    /** Dims icons in the night theme, leaves them as they are by day. */
    public static ColorFilter getColorFilter(boolean night) {
        // Creates a new filter on every call. In it, a partly transparent black is laid over the
        // icon's own pixels (SRC_ATOP). The day result, null, clears any filter when passed to
        // setColorFilter.
        return night ? new PorterDuffColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP) : null;
    }

    private static boolean isBrightColor(int color) {
        // A weighted luminance from 0 to 255, with alpha ignored. White gives 255 and counts as
        // bright. Mid grey (128,128,128) gives 128 and is not bright; the threshold is 160.
        double lum = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return lum > 160;
    }

    // =========================================================================================
    // colors
    // =========================================================================================

    /** Color of a theme key ("Text_Black") or of a "#RRGGBB" literal; 0 when the key is unknown. */
    public static int getColor(String key) {
        // Every failure returns 0 (transparent): a null or empty key, a malformed literal, or an
        // unknown key. Callers cannot tell these apart from a real transparent color.
        if (key == null || key.isEmpty()) {
            return Color.TRANSPARENT;
        }
        if (key.charAt(0) == '#') {
            try {
                // Color.parseColor accepts "#RRGGBB" and "#AARRGGBB". A short form such as "#abc"
                // throws and is mapped to 0.
                return Color.parseColor(key);
            } catch (IllegalArgumentException e) {
                return Color.TRANSPARENT;
            }
        }
        // The key goes through identifier, so "Text_Black" is tried as is and then as
        // "text_black".
        int id = identifier(key, "color");
        if (id == 0) {
            return Color.TRANSPARENT;
        }
        // No Theme is passed, so the night or day variant comes from the configuration of res().
        return res().getColor(id, null);
    }

    public static int getColor(String key, float alpha) {
        return getColorWithAlpha(key, alpha);
    }

    public static int getColor(int resId) {
        // Unlike the key form, an unknown id is not mapped to 0: Resources throws for it.
        return res().getColor(resId, null);
    }

    public static int getColorByResId(int resId) {
        return getColor(resId);
    }

    public static int getColorById(int resId) {
        return getColor(resId);
    }

    public static int getColorByName(String key) {
        return getColor(key);
    }

    public static int colorByName(String key) {
        return getColor(key);
    }

    public static int colorOf(String key) {
        return getColor(key);
    }

    public static int color(String key) {
        return getColor(key);
    }

    public static int getThemeColor(String key) {
        return getColor(key);
    }

    public static int getThemeColor(String key, float alpha) {
        return getColorWithAlpha(key, alpha);
    }

    public static int themeColor(String key, float alpha) {
        return getColorWithAlpha(key, alpha);
    }

    public static int parseColor(String value) {
        return getColor(value);
    }

    /** The key's color with its alpha scaled by {@code alpha} (0..1). */
    public static int getColorWithAlpha(String key, float alpha) {
        // An unknown key gives 0, and any alpha scale of 0 stays 0.
        return getColorWithAlpha(getColor(key), alpha);
    }

    public static int getColorWithAlpha(int color, float alpha) {
        // The factor is clamped to 0..1, so 1.5 keeps the alpha as it is and -0.2 makes the color
        // fully transparent.
        float a = Math.max(0f, Math.min(1f, alpha));
        int newAlpha = Math.round(Color.alpha(color) * a);
        // Keeps the RGB bits and replaces the top byte. For example, 0x80FF0000 with 0.5 gives
        // alpha round(128 × 0.5) = 64, so 0x40FF0000.
        return (color & 0x00FFFFFF) | (newAlpha << 24);
    }

    public static int colorWithAlpha(String key, float alpha) {
        return getColorWithAlpha(key, alpha);
    }

    public static int colorWithAlpha(int color, float alpha) {
        return getColorWithAlpha(color, alpha);
    }

    public static int getAlphaColor(String key, float alpha) {
        return getColorWithAlpha(key, alpha);
    }

    public static int getAlphaColor(int color, float alpha) {
        return getColorWithAlpha(color, alpha);
    }

    public static int withAlpha(float alpha, int color) {
        return getColorWithAlpha(color, alpha);
    }

    public static int applyAlpha(int color, float alpha) {
        return getColorWithAlpha(color, alpha);
    }

    public static int adjustAlpha(int color, float alpha) {
        return getColorWithAlpha(color, alpha);
    }

    /** Scales the red, green and blue parts of the color, as for a pressed state. */
    public static int scaleColor(int color, float factor) {
        // Each channel is rounded and capped at 255, and alpha is kept. For example, (200,100,50)
        // with factor 0.9 gives (180,90,45), and with 1.5 it gives (255,150,75).
        int r = Math.min(255, Math.round(Color.red(color) * factor));
        int g = Math.min(255, Math.round(Color.green(color) * factor));
        int b = Math.min(255, Math.round(Color.blue(color) * factor));
        return Color.argb(Color.alpha(color), r, g, b);
    }

    public static int getPressedColor(int color, float factor) {
        return scaleColor(color, factor);
    }

    // =========================================================================================
    // dimensions
    // =========================================================================================

    /** A dimension resource, or, for a plain number (as the editor's entry panel passes), that many dp; in pixels. */
    public static float getDimension(int resIdOrDp) {
        // Uses the top byte to choose between the two meanings. For example, 0x7F060001 is read
        // from the resources, while 16 at density 2.75 becomes 16 × 2.75 = 44.0 px.
        return isResId(resIdOrDp) ? res().getDimension(resIdOrDp) : dpToPxF(resIdOrDp);
    }

    public static float getDimension(Context context, float dp) {
        // Uses the given context's density instead of metrics(), and does not round.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** A dimension resource, or, for a plain number, that many dp; in pixels. */
    public static float getDimen(int resIdOrDp) {
        return getDimension(resIdOrDp);
    }

    public static float getDimen(float dp) {
        return dpToPxF(dp);
    }

    public static int getDimenPixel(int resId) {
        // Resources.getDimensionPixelSize rounds to whole pixels and gives at least 1 px for a
        // non-zero size.
        return res().getDimensionPixelSize(resId);
    }

    public static int getDimenPx(int resIdOrDp) {
        // The integer form of getDimension. For example, 10 at density 2.625 gives round(26.25) =
        // 26.
        return isResId(resIdOrDp) ? getDimenPixel(resIdOrDp) : dpToPxI(resIdOrDp);
    }

    public static float getDimenPx(float dp) {
        return dpToPxF(dp);
    }

    public static int getDimensionPx(int resId) {
        return getDimenPixel(resId);
    }

    public static int dimenPx(int resId) {
        return getDimenPixel(resId);
    }

    public static int getDimenSize(int resIdOrDp) {
        return getDimenPx(resIdOrDp);
    }

    public static float getDimenSize(float dp) {
        return dpToPxF(dp);
    }

    public static float dimen(float dp) {
        return dpToPxF(dp);
    }

    public static int getScreenHeight() {
        // Reads the current metrics, so it follows rotation. The screenHeight field is fixed to
        // the longer side at class load.
        return metrics().heightPixels;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = metrics();
        return dm.widthPixels;
    }

    // ---- dp -> px ----

    public static int dpToPx(float dp) {
        // Math.round rounds halves up. For example, 16dp at 2.625 is 42.0, giving 42, and 1dp at
        // 2.5 is 2.5, giving 3.
        return Math.round(dp * metrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    /** A layout value given in dp, in px (the editor panels' sizes). */
    public static int resolveValue(int dp) {
        return dpToPx(dp);
    }

    /** Same as {@link #resolveValue(int)}: a design size in dp, in px. */
    public static int getRatioInt(int dp) {
        return dpToPx(dp);
    }

    public static int dpToPx(Context context, float dp) {
        // Takes the density from the given context's resources rather than from res().
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPxI(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPxInt(float dp) {
        return dpToPx(dp);
    }

    public static int dpInt(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int convertDpToPx(float dp) {
        return dpToPx(dp);
    }

    public static int convertDpToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dpToPxF(float dp) {
        // Keeps the fraction. For example, 1dp at 2.625 gives 2.625 px, suited to radii and text
        // sizes given as floats.
        return dp * metrics().density;
    }

    public static float dpToPxF(int dp) {
        return dpToPxF((float) dp);
    }

    public static float dpToPxFloat(float dp) {
        return dpToPxF(dp);
    }

    public static float dpToPxFloat(int dp) {
        return dpToPxF(dp);
    }

    public static float dpFloat(float dp) {
        return dpToPxF(dp);
    }

    public static float dpToPixelFloat(float dp) {
        return dpToPxF(dp);
    }

    public static float dpToFloat(float dp) {
        return dpToPxF(dp);
    }

    public static float radiusPx(float dp) {
        return dpToPxF(dp);
    }

    public static float scaledPx(float dp) {
        return dpToPxF(dp);
    }

    public static float getScaledSize(float dp) {
        return dpToPxF(dp);
    }

    public static float getScaledDimen(float dp) {
        return dpToPxF(dp);
    }

    public static float dpToPixel(float dp) {
        return dpToPxF(dp);
    }

    public static float dpToPixel(int dp) {
        return dpToPxF(dp);
    }

    public static float dpToPixels(float dp) {
        return dpToPxF(dp);
    }

    public static float dpToPixels(int dp) {
        return dpToPxF(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getDpValue(float dp) {
        return dpToPx(dp);
    }

    public static float dipToPixels(float dp) {
        return dpToPxF(dp);
    }

    public static float convertDipToPixels(float dp) {
        return dpToPxF(dp);
    }

    public static float convertDipToPixels(int dp) {
        return dpToPxF(dp);
    }

    public static float convertDipToPixels(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float convertDipToPx(float dp) {
        return dpToPxF(dp);
    }

    public static float convertDipToPx(Context context, float dp) {
        return convertDipToPixels(context, dp);
    }

    public static float convertDpToPixel(float dp) {
        return dpToPxF(dp);
    }

    public static float convertDpToPixel(int dp) {
        return dpToPxF(dp);
    }

    // ---- text sizes: sp -> px ----

    public static float getTextSize(float sp) {
        // The sp unit follows the user's font scale. At scale 1.0 and density 3, 14sp gives 42 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static float getTextSize(int sp) {
        return getTextSize((float) sp);
    }

    /** A text size given in dp, in pixels. */
    public static float getTextSizeForDp(float dp) {
        return dpToPxF(dp);
    }

    public static float getFontSize(float sp) {
        return getTextSize(sp);
    }

    public static float sp(float sp) {
        return getTextSize(sp);
    }

    public static float scaledTextSize(float sp) {
        return getTextSize(sp);
    }

    /** A size given in sp (it follows the user's font scale), in whole pixels. */
    public static int scaledSize(float sp) {
        // Rounds the sp result to whole pixels. For example, 42.6 gives 43.
        return Math.round(getTextSize(sp));
    }

    public static float getRealPx(float sp) {
        return getTextSize(sp);
    }

    public static float getSizePx(float sp) {
        return getTextSize(sp);
    }

    public static float spToPx(float sp) {
        return getTextSize(sp);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    // ---- px -> dp ----

    /** Rounded to whole dp, as its callers use it. */
    public static int pxToDp(float px) {
        // Rounds to whole dp. For example, 100 px at density 2.75 is about 36.36, giving 36.
        return Math.round(px / metrics().density);
    }

    public static int convertPixelToDip(float px) {
        // pxToDp already returns whole dp, so this outer round leaves the value unchanged.
        return Math.round(pxToDp(px));
    }

    public static int convertPxToDp(float px) {
        return Math.round(pxToDp(px));
    }

    /** The widest text in pixels that fits into {@code widthPx} after the page's side paddings. */
    public static int maxTextWidth(int widthPx) {
        // Subtracts defaultPadding from each side and floors at 0. For example, 1080 px at density
        // 3 gives 1080 − 2 × 48 = 984, while 50 px gives 0.
        return Math.max(0, widthPx - 2 * defaultPadding);
    }

    public static int limitWidth(int widthPx) {
        // Clamps to 0..sMaxWidth, the longer screen side at class load.
        return Math.max(0, Math.min(widthPx, sMaxWidth));
    }

    // =========================================================================================
    // drawables by resource id
    // =========================================================================================

    public static Drawable getDrawable(int resId) {
        // Id 0 gives null instead of a lookup. Any other unknown id makes Resources throw.
        if (resId == 0) {
            return null;
        }
        return res().getDrawable(resId, null);
    }

    public static Drawable getDrawableById(int resId) {
        return getDrawable(resId);
    }

    public static Drawable getTintedDrawable(int resId, String colorKey) {
        // An unknown color key gives color 0, which SRC_IN tinting turns into a fully transparent
        // icon.
        return tint(getDrawable(resId), getColor(colorKey));
    }

    public static Drawable getTintedDrawable(int resId, int color) {
        return tint(getDrawable(resId), color);
    }

    public static Drawable getTintDrawable(int resId, String colorKey) {
        return getTintedDrawable(resId, colorKey);
    }

    public static Drawable getThemedDrawable(int resId, String colorKey) {
        return getTintedDrawable(resId, colorKey);
    }

    public static Drawable getIconDrawable(int resId, String colorKey) {
        return getTintedDrawable(resId, colorKey);
    }

    // =========================================================================================
    // drawables by file name
    // =========================================================================================

    /** The icon of a file name ("back.svg", "logo.png"): an app resource, or else an asset file. */
    public static Drawable getDrawable(String name) {
        // Uses the xhdpi default density, which only matters when the icon comes from the assets.
        return loadNamed(name, DEFAULT_ICON_DENSITY);
    }

    /**
     * Two-int form: a density (120..640 dpi) loads the icon at that density; any other number is
     * taken as a color to tint the icon with.
     */
    public static Drawable getDrawable(String name, int densityOrColor) {
        // For example, 480 loads the icon at that density. 0xFF000000 is negative and is used as a
        // tint. Any color with a non-zero alpha is negative or above 640, so it is always taken as
        // a color.
        if (isDensity(densityOrColor)) {
            return loadNamed(name, densityOrColor);
        }
        return tint(loadNamed(name, DEFAULT_ICON_DENSITY), densityOrColor);
    }

    public static Drawable getDrawable(String name, String colorKey) {
        return getTintedDrawable(name, colorKey);
    }

    public static Drawable getDrawable(String name, int color, int iconDensity) {
        return getTintedDrawable(name, color, iconDensity);
    }

    public static Drawable getDrawable(String name, String colorKey, int iconDensity) {
        return getTintedDrawable(name, colorKey, iconDensity);
    }

    /** Five-number form: a rounded rectangle with the four corner radii and the fill color. */
    public static GradientDrawable getDrawable(Number topLeft, Number topRight, Number bottomRight,
                                               Number bottomLeft, int color) {
        // Builds a drawable from numbers only; the radii are in pixels.
        return newRoundRect(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    public static Drawable getDrawableByName(String name) {
        return getDrawable(name);
    }

    public static Drawable getDrawableByName(String name, int iconDensity) {
        return loadNamed(name, iconDensity);
    }

    public static Drawable getDrawableForDensity(String name, int iconDensity) {
        return loadNamed(name, iconDensity);
    }

    public static Drawable getDensityDrawable(String name, int iconDensity) {
        return loadNamed(name, iconDensity);
    }

    public static Drawable getScaledDrawable(String name, int iconDensity) {
        return loadNamed(name, iconDensity);
    }

    public static Drawable getDrawableWithDensity(String name, int iconDensity) {
        return loadNamed(name, iconDensity);
    }

    public static Drawable getDrawableWithDpi(String name, int iconDensity) {
        return loadNamed(name, iconDensity);
    }

    public static Drawable getImage(String name) {
        return getDrawable(name);
    }

    public static Drawable getImage(String name, int iconDensity) {
        return loadNamed(name, iconDensity);
    }

    public static Drawable getImageDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable getImageDrawable(String name, int densityOrColor) {
        return getDrawable(name, densityOrColor);
    }

    public static Drawable getImageDrawable(String name, String colorKey) {
        return getTintedDrawable(name, colorKey);
    }

    public static Drawable getAssetDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable getAssetDrawable(String name, int iconDensity) {
        return loadNamed(name, iconDensity);
    }

    public static Drawable loadDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable loadDrawable(String name, int iconDensity) {
        return loadNamed(name, iconDensity);
    }

    public static Drawable loadDrawable(String name, int color, int iconDensity) {
        return getTintedDrawable(name, color, iconDensity);
    }

    public static Drawable pngDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable getPngDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable getBitmapDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable getVectorDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable drawable(String name) {
        return getDrawable(name);
    }

    public static Drawable getNinePatchDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable getThemeDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable getThemedDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable getIcon(String name) {
        return getIconDrawable(name);
    }

    public static Drawable getIcon(String name, String colorKey) {
        return getTintedDrawable(name, colorKey);
    }

    /** An icon tinted with the theme's default icon color. */
    public static Drawable getIconDrawable(String name) {
        // Tints the icon with the color of the "default_iconcolor" key, looked up like any other
        // key. If the key is missing, the icon becomes transparent.
        return getTintedDrawable(name, "default_iconcolor");
    }

    public static Drawable getIconDrawable(String name, String colorKey) {
        return getTintedDrawable(name, colorKey);
    }

    public static Drawable getIconDrawable(String name, int color) {
        return getTintedDrawable(name, color);
    }

    public static Drawable getIconDrawable(String name, String colorKey, int iconDensity) {
        return getTintedDrawable(name, colorKey, iconDensity);
    }

    public static Drawable getColoredDrawable(String name) {
        return getIconDrawable(name);
    }

    public static Drawable getColoredDrawable(String name, int color, int iconDensity) {
        return getTintedDrawable(name, color, iconDensity);
    }

    public static Drawable getSvgDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable getSvgDrawable(String name, String colorKey) {
        return getTintedDrawable(name, colorKey);
    }

    public static Drawable getSvgDrawable(String name, String colorKey, int iconDensity) {
        return getTintedDrawable(name, colorKey, iconDensity);
    }

    public static Drawable svgDrawable(String name, int color, int iconDensity) {
        return getTintedDrawable(name, color, iconDensity);
    }

    public static Drawable getTintedSvgDrawable(String name, int color, int iconDensity) {
        return getTintedDrawable(name, color, iconDensity);
    }

    public static Drawable getTintedDrawable(String name, String colorKey) {
        return tint(getDrawable(name), getColor(colorKey));
    }

    public static Drawable getTintedDrawable(String name, int color) {
        return tint(getDrawable(name), color);
    }

    public static Drawable getTintedDrawable(String name, int color, int iconDensity) {
        // The density only affects icons decoded from the assets, because icons found as resources
        // ignore it.
        return tint(loadNamed(name, iconDensity), color);
    }

    public static Drawable getTintedDrawable(String name, String colorKey, int iconDensity) {
        return tint(loadNamed(name, iconDensity), getColor(colorKey));
    }

    public static Drawable getTintDrawable(String name, String colorKey) {
        return getTintedDrawable(name, colorKey);
    }

    public static Drawable getTintedDrawableByName(String name, String colorKey) {
        return getTintedDrawable(name, colorKey);
    }

    public static Drawable getDrawableWithColorKey(String name, String colorKey) {
        return getTintedDrawable(name, colorKey);
    }

    public static Drawable getDrawableWithColor(String name, int color, int iconDensity) {
        return getTintedDrawable(name, color, iconDensity);
    }

    public static Drawable getSizedTintedDrawable(String name, String colorKey, int iconDensity) {
        return getTintedDrawable(name, colorKey, iconDensity);
    }

    /** Tints a copy of the drawable; the shared constant state stays untouched. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        return tint(drawable, color);
    }

    /** Adapts a drawable to the current theme: dimmed in the night theme. */
    public static Drawable tintDrawable(Drawable drawable) {
        return transformDrawable(drawable);
    }

    public static Drawable transformDrawable(Drawable drawable) {
        // Returns the drawable unchanged by day, and null stays null.
        if (drawable == null || !isNightMode()) {
            return drawable;
        }
        // mutate makes the filter apply to this drawable only, not to other drawables that share
        // its constant state.
        Drawable d = drawable.mutate();
        d.setColorFilter(getColorFilter(true));
        return d;
    }

    public static void loadImage(String name, ImageView imageView) {
        // A null ImageView is skipped. A name that resolves to nothing sets a null drawable and
        // clears the view's image.
        if (imageView != null) {
            imageView.setImageDrawable(getDrawable(name));
        }
    }

    private static boolean isDensity(int value) {
        // Covers the range from DENSITY_LOW (120) to DENSITY_XXXHIGH (640), inclusive.
        return value >= DisplayMetrics.DENSITY_LOW && value <= DisplayMetrics.DENSITY_XXXHIGH;
    }

    private static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable d = drawable.mutate();
        // With SRC_IN, every visible pixel takes the tint color while the icon keeps its own alpha
        // shape.
        d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return d;
    }

    private static Drawable loadNamed(String name, int iconDensity) {
        // Returns null for a null or empty name, and also when no resource or asset matches.
        if (name == null || name.isEmpty()) {
            return null;
        }
        // drawable resources come first, then mipmap resources, both under the name produced by
        // resourceName.
        int id = identifier(resourceName(name), "drawable");
        if (id == 0) {
            id = identifier(resourceName(name), "mipmap");
        }
        if (id != 0) {
            // A resource is returned as is, and iconDensity is ignored because the resource system
            // already picks the right density.
            return res().getDrawable(id, null);
        }
        Bitmap bitmap = decodeAsset(name, iconDensity);
        if (bitmap == null) {
            return null;
        }
        // Built with res() so the drawable uses the app's display metrics.
        BitmapDrawable d = new BitmapDrawable(res(), bitmap);
        // The bitmap was already scaled to the display's dpi while decoding, so this makes it draw
        // at that size instead of being scaled again.
        d.setTargetDensity(metrics());
        return d;
    }

    private static Bitmap decodeAsset(String name, int iconDensity) {
        Context c = context();
        // Without a context, there is no AssetManager and the asset lookup gives nothing.
        if (c == null) {
            return null;
        }
        AssetManager assets = c.getAssets();
        // Paths are tried in order: the name as given, then under "images/", then under "icons/".
        // The first one that opens and decodes wins.
        String[] candidates = {name, "images/" + name, "icons/" + name};
        for (String path : candidates) {
            try (InputStream in = assets.open(path)) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Scaling runs from the source density to the display density. For example, a 48
                // px icon marked xhdpi (320) decodes to 72 px on a 480 dpi screen. An iconDensity
                // of 0 or less falls back to xhdpi.
                opts.inDensity = iconDensity > 0 ? iconDensity : DEFAULT_ICON_DENSITY;
                opts.inTargetDensity = metrics().densityDpi;
                opts.inScaled = true;
                // A stream that opens but does not decode gives null, and the loop moves on to the
                // next path.
                Bitmap b = BitmapFactory.decodeStream(in, null, opts);
                if (b != null) {
                    return b;
                }
            } catch (IOException ignored) {
                // try the next location
            }
        }
        return null;
    }

    // =========================================================================================
    // bitmaps
    // =========================================================================================

    public static Bitmap getBitmap(String name) {
        Drawable d = getDrawable(name);
        // -1 for both sizes means "use the drawable's own size".
        return toBitmap(d, -1, -1);
    }

    /**
     * The icon as a bitmap of {@code width} x {@code height} pixels.
     *
     * @param config bitmap config to use, or null for ARGB_8888
     * @param flipX  mirror the picture horizontally
     * @param flipY  mirror the picture vertically
     */
    public static Bitmap getBitmap(String name, int width, int height, Bitmap.Config config,
                                   boolean flipX, boolean flipY) {
        Bitmap src = getBitmap(name);
        if (src == null) {
            return null;
        }
        android.graphics.Matrix m = new android.graphics.Matrix();
        // The product is computed in float, so there is no integer division. For example, 48×48 to
        // 96×96 with flipX scales by (−2, 2).
        m.postScale((flipX ? -1f : 1f) * width / src.getWidth(), (flipY ? -1f : 1f) * height / src.getHeight());
        // Filtering is on for smooth scaling. createBitmap also handles the negative scale of a
        // flip.
        Bitmap out = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        // Converts only when a config is given and differs from the one that came out of scaling.
        // The copy is immutable.
        if (config != null && out.getConfig() != config) {
            out = out.copy(config, false);
        }
        return out;
    }

    public static Bitmap getScaledBitmap(String name, int width, int height, Bitmap.Config config,
                                         boolean flipX, boolean flipY) {
        return getBitmap(name, width, height, config, flipX, flipY);
    }

    public static Bitmap loadBitmap(String name, int width, int height, Bitmap.Config config,
                                    boolean flipX, boolean flipY) {
        return getBitmap(name, width, height, config, flipX, flipY);
    }

    private static Bitmap toBitmap(Drawable d, int width, int height) {
        if (d == null) {
            return null;
        }
        // With no size asked for, a BitmapDrawable hands back its own bitmap object and no new
        // bitmap is drawn.
        if (d instanceof BitmapDrawable && width < 0) {
            return ((BitmapDrawable) d).getBitmap();
        }
        // A size of 0 or less uses the intrinsic size, with a minimum of 1. A shape that reports
        // −1 becomes 1×1 px.
        int w = width > 0 ? width : Math.max(1, d.getIntrinsicWidth());
        int h = height > 0 ? height : Math.max(1, d.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(b);
        // The bounds must be set before draw, or the drawable paints into an empty area.
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return b;
    }

    // =========================================================================================
    // shapes
    // =========================================================================================

    private static float floatOf(Number n) {
        // A null radius or width counts as 0.
        return n == null ? 0f : n.floatValue();
    }

    /** A rectangle filled with {@code color}, corners rounded clockwise from the top left. */
    private static GradientDrawable newRoundRect(Number tl, Number tr, Number br, Number bl, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(color);
        // GradientDrawable wants eight values, an x and a y radius for each corner, clockwise from
        // the top left. Each corner gets the same value for both, so the corners are circular.
        d.setCornerRadii(new float[]{floatOf(tl), floatOf(tl), floatOf(tr), floatOf(tr), floatOf(br), floatOf(br), floatOf(bl), floatOf(bl)});
        return d;
    }

    /** A rounded rectangle with a border; the fill runs from {@code startColor} to {@code endColor}. */
    private static GradientDrawable stroked(int strokeColor, Number strokeWidth, int startColor,
                                            int endColor, Number radius) {
        GradientDrawable d;
        // Equal colors give a solid fill. Different colors give a left-to-right gradient from
        // startColor to endColor.
        if (startColor == endColor) {
            d = new GradientDrawable();
            d.setColor(startColor);
        } else {
            d = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        }
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(floatOf(radius));
        // The border width is rounded to whole pixels. For example, 1.5 gives 2 and 0.4 gives 0,
        // which means no border.
        d.setStroke(Math.round(floatOf(strokeWidth)), strokeColor);
        return d;
    }

    /** A rounded rectangle with a border and a gradient fill of {@code colors}. */
    private static GradientDrawable gradient(Number strokeWidth, int strokeColor, Number radius,
                                             int[] colors, int orientation, int shape) {
        GradientDrawable.Orientation[] all = GradientDrawable.Orientation.values();
        // floorMod keeps any int inside the enum. For example, 0 is TOP_BOTTOM, the first value,
        // and -1 wraps to the last value.
        GradientDrawable d = new GradientDrawable(all[Math.floorMod(orientation, all.length)], colors);
        d.setShape(shape);
        d.setCornerRadius(floatOf(radius));
        d.setStroke(Math.round(floatOf(strokeWidth)), strokeColor);
        return d;
    }

    // ---- four radii + color ----

    public static GradientDrawable getRoundRectDrawable(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static ShapeDrawable createRoundRectDrawable(Number tl, Number tr, Number br, Number bl, int color) {
        return getRoundRectShapeDrawable(tl, tr, br, bl, color);
    }

    public static GradientDrawable getRoundCornerDrawable(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable createRoundedDrawable(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable roundRectDrawable(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static ShapeDrawable createCornerDrawable(Number tl, Number tr, Number br, Number bl, int color) {
        return getRoundRectShapeDrawable(tl, tr, br, bl, color);
    }

    public static ShapeDrawable createRoundedShape(Number tl, Number tr, Number br, Number bl, int color) {
        return getRoundRectShapeDrawable(tl, tr, br, bl, color);
    }

    public static GradientDrawable createRoundBackground(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable createRoundedBackground(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable getRoundedDrawable(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable createRoundDrawable(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable getRoundBackground(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable createRoundRectBackground(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable getRoundRectBackground(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable getRoundedBackground(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable createRoundRect(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable roundRect(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable getRoundDrawable(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable createCornerBackground(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static GradientDrawable P(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    /** Corner order of this form: top left, top right, bottom right, bottom left. */
    public static GradientDrawable createShapeDrawable(Number tl, Number tr, Number br, Number bl, int color) {
        return newRoundRect(tl, tr, br, bl, color);
    }

    public static ShapeDrawable getRoundRectShapeDrawable(Number tl, Number tr, Number br, Number bl, int color) {
        // The same clockwise corner order as newRoundRect, with one radius per corner used for
        // both x and y.
        float a = floatOf(tl);
        float b = floatOf(tr);
        float c = floatOf(br);
        float e = floatOf(bl);
        // Null inset and inner radii make a filled shape with no hole.
        ShapeDrawable d = new ShapeDrawable(new RoundRectShape(new float[]{a, a, b, b, c, c, e, e}, null, null));
        d.getPaint().setColor(color);
        return d;
    }

    public static ShapeDrawable createRoundShape(Number tl, Number tr, Number br, Number bl, int color) {
        return getRoundRectShapeDrawable(tl, tr, br, bl, color);
    }

    // ---- one radius + color ----

    public static GradientDrawable getRoundRectDrawable(Number radius, int color) {
        // Uses the same radius for all four corners.
        return newRoundRect(radius, radius, radius, radius, color);
    }

    public static GradientDrawable getRoundCornerDrawable(Number radius, int color) {
        return newRoundRect(radius, radius, radius, radius, color);
    }

    public static GradientDrawable createRoundedDrawable(Number radius, int color) {
        return newRoundRect(radius, radius, radius, radius, color);
    }

    public static GradientDrawable getRoundedDrawable(Number radius, String colorKey) {
        // An unknown key gives a transparent fill.
        int color = getColor(colorKey);
        return newRoundRect(radius, radius, radius, radius, color);
    }

    /** A rounded rectangle with a border, filled from {@code startColor} to {@code endColor}. */
    public static GradientDrawable buildBackground(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    // ---- radius, fill, border color, border width ----

    public static GradientDrawable createRoundRectDrawable(Number radius, int fillColor, int strokeColor, Number strokeWidth) {
        // Passing the fill twice makes stroked use a solid fill, not a gradient.
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable getRoundRectDrawable(Number radius, int fillColor, int strokeColor, Number strokeWidth) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable getRoundRectStrokeDrawable(Number radius, int fillColor, int strokeColor, Number strokeWidth) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable getRoundRectShapeDrawable(Number radius, int fillColor, int strokeColor, Number strokeWidth) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createRoundedBackground(Number radius, int fillColor, int strokeColor, Number strokeWidth) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createRoundBackground(Number radius, int fillColor, int strokeColor, Number strokeWidth) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable getRoundedRectDrawable(Number radius, int fillColor, int strokeColor, Number strokeWidth) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable getStrokeRoundDrawable(Number radius, int fillColor, int strokeColor, Number strokeWidth) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    // ---- border color, border width, fill, radius ----

    public static GradientDrawable createStrokeRoundRectDrawable(int strokeColor, Number strokeWidth, int fillColor, Number radius) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable getStrokeRoundRectDrawable(int strokeColor, Number strokeWidth, int fillColor, Number radius) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    /** A rounded, bordered background that shows {@code pressedColor} while pressed. */
    public static Drawable createPressedRoundDrawable(int strokeColor, int strokeWidth, int normalColor, int pressedColor, int radius) {
        StateListDrawable d = new StateListDrawable();
        // StateListDrawable uses the first state that matches. The pressed entry must come first,
        // because the empty state set matches every state.
        d.addState(new int[]{android.R.attr.state_pressed}, stroked(strokeColor, strokeWidth, pressedColor, pressedColor, radius));
        d.addState(new int[0], stroked(strokeColor, strokeWidth, normalColor, normalColor, radius));
        return d;
    }

    public static GradientDrawable createStrokeDrawable(int strokeColor, Number strokeWidth, int fillColor, Number radius) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createStrokeBackground(int strokeColor, Number strokeWidth, int fillColor, Number radius) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createBorderDrawable(int strokeColor, Number strokeWidth, int fillColor, Number radius) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable getGradientDrawable(int strokeColor, Number strokeWidth, int fillColor, Number radius) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createGradientDrawable(int strokeColor, Number strokeWidth, int fillColor, Number radius) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable getRoundedStrokeDrawable(int strokeColor, Number strokeWidth, int fillColor, Number radius) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createRoundRectBackground(int strokeColor, Number strokeWidth, int fillColor, Number radius) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable strokeRoundRect(int strokeColor, Number strokeWidth, int fillColor, Number radius) {
        return stroked(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    // ---- border color, border width, fill start, fill end, radius ----

    public static GradientDrawable createStrokeRoundRectDrawable(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    public static GradientDrawable getStrokeRoundRectDrawable(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    public static GradientDrawable getRoundRectStrokeDrawable(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    public static GradientDrawable createStrokeDrawable(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    public static GradientDrawable createBorderDrawable(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    public static GradientDrawable createBorderBackground(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    public static GradientDrawable buildBorderDrawable(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    public static GradientDrawable getRoundCornerRectDrawable(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    public static GradientDrawable createRoundStrokeDrawable(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    public static GradientDrawable getRoundStrokeDrawable(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    public static GradientDrawable createStrokedRoundRectDrawable(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    public static GradientDrawable getRoundedRectDrawable(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    public static GradientDrawable getRoundedStrokeDrawable(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    public static GradientDrawable roundedBackground(Number a, Number b, Number c, Number d, Number e) {
        // Two callers' forms: (stroke color, width, fill start, fill end, radius) when the first
        // value is a color, and four radii plus a fill color otherwise.
        if (a instanceof Integer && isColorLike(a.intValue())) {
            // For example, (0xFF333333, 1, 0xFFFFFFFF, 0xFFFFFFFF, 8) has a first value with a
            // non-zero top byte, so it builds a bordered rectangle with radius 8.
            return stroked(a.intValue(), b, c.intValue(), d.intValue(), e);
        }
        // For example, (8, 8, 0, 0, 0xFFFFFFFF) starts with 8, whose top byte is 0, so the values
        // are read as four radii and a white fill. A Float first value always takes this branch.
        return newRoundRect(a, b, c, d, e.intValue());
    }

    public static GradientDrawable getStrokeDrawable(int strokeColor, Number strokeWidth, int startColor, int endColor, Number radius) {
        return stroked(strokeColor, strokeWidth, startColor, endColor, radius);
    }

    private static boolean isColorLike(int value) {
        // The same top-byte test as isResId, but without the sign check, so opaque colors
        // (negative ints) pass.
        return (value >>> 24) != 0;
    }

    // ---- gradients: border width, border color, radius, colors, orientation, shape ----

    public static GradientDrawable createRoundRectDrawable(Number strokeWidth, int strokeColor, Number radius, int[] colors, int orientation, int shape) {
        return gradient(strokeWidth, strokeColor, radius, colors, orientation, shape);
    }

    public static GradientDrawable getGradientDrawable(Number strokeWidth, int strokeColor, Number radius, int[] colors, int orientation, int shape) {
        return gradient(strokeWidth, strokeColor, radius, colors, orientation, shape);
    }

    public static GradientDrawable getStrokeDrawable(Number strokeWidth, int strokeColor, Number radius, int[] colors, int orientation, int shape) {
        return gradient(strokeWidth, strokeColor, radius, colors, orientation, shape);
    }

    /** Border width, radius, radius, fill colors, border color, shape. */
    public static GradientDrawable createRoundRectBackground(Number strokeWidth, Number radius, Number unusedRadius, int[] colors, int strokeColor, int shape) {
        // The orientation is fixed at 0 (TOP_BOTTOM), and the corner radius comes from the second
        // argument.
        return gradient(strokeWidth, strokeColor, radius, colors, 0, shape);
    }

    public static GradientDrawable createStrokeBackground(Number strokeWidth, Number radius, Number unusedRadius, int[] colors, int strokeColor, int shape) {
        return gradient(strokeWidth, strokeColor, radius, colors, 0, shape);
    }

    /** A horizontal gradient from {@code startColor} to {@code endColor}. */
    public static GradientDrawable getGradientDrawable(int startColor, int endColor) {
        // Has no shape, radius or border settings, so it fills its bounds as a rectangle.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
    }

    // ---- backgrounds of list items and buttons ----

    /** A background that shows the theme's press color while pressed. */
    public static Drawable getItemBackground() {
        StateListDrawable d = new StateListDrawable();
        // Night mode is read once, when the drawable is made. The pressed overlay is white at 5 %
        // of its alpha at night and black by day. A later theme change needs a new drawable.
        d.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getColorWithAlpha(isNightMode() ? Color.WHITE : Color.BLACK, 0.05f)));
        // Added after the pressed state, which it would otherwise hide.
        d.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        return d;
    }

    public static Drawable getItemBackgroundDrawable() {
        return getItemBackground();
    }

    public static Drawable getListItemBackground() {
        return getItemBackground();
    }

    public static Drawable getButtonBackground() {
        StateListDrawable d = new StateListDrawable();
        // An unknown "Button_Grey" key gives 0, so both states are transparent.
        int normal = getColor("Button_Grey");
        // The pressed state darkens each channel to 90 %. For example, (240,240,240) becomes
        // (216,216,216).
        d.addState(new int[]{android.R.attr.state_pressed}, newRoundRect(defaultRadius, defaultRadius, defaultRadius, defaultRadius, scaleColor(normal, 0.9f)));
        d.addState(new int[0], newRoundRect(defaultRadius, defaultRadius, defaultRadius, defaultRadius, normal));
        return d;
    }
}
