package com.norveza.platform.framework.util;

/**
 * Which UI variant of the platform pages the host app wants. Like FeatureSwitch, each flag is a
 * boolean in the "feature_switch" preferences, written by the configuration that picks the
 * variant; a flag never written is off and the pages keep their default look.
 */
public final class PlatformUtils {

    public static final String KEY_ALTERNATIVE_STYLE = "alternative_style";
    public static final String KEY_EXTRA_TOP_MARGIN = "extra_top_margin";

    private PlatformUtils() {
    }

    private static boolean get(String key) {
        try {
            return SharedPrefsUtil.getBoolean2(FeatureSwitch.PREFS_NAME, key, false);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The alternative page style: "完成" buttons, smaller corner radii, cover-only previews. */
    public static boolean isAlternativeStyle() {
        return get(KEY_ALTERNATIVE_STYLE);
    }

    /** Whether content below the action bar needs an extra top margin. */
    public static boolean needExtraTopMargin() {
        return get(KEY_EXTRA_TOP_MARGIN);
    }
}
