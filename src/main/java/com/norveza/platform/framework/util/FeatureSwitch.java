/*
 * Reads named on/off flags from one preferences store. Each public accessor passes its key
 * constant to the private get, which asks SharedPrefsUtil.getBoolean2 with a default of false and
 * turns any RuntimeException into false. The class holds no state of its own and caches nothing,
 * so every call goes back to the preferences.
 */
package com.norveza.platform.framework.util;

/**
 * Feature switches. Each switch is a boolean stored in the "feature_switch" preferences (written
 * by the configuration that turns features on); a switch that was never written is off, so the
 * code takes its baseline path.
 */
public final class FeatureSwitch {

    /**
     * PlatformUtils reads its flags from this same store, so its keys and these must never share a
     * name.
     */
    public static final String PREFS_NAME = "feature_switch";

    /**
     * Each key must match the preference name the writer uses exactly; a mismatch silently reads
     * as off, because a key never written gives false.
     */
    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_PUBLISH = "publish";
    public static final String KEY_ACTION_BAR_STYLE = "action_bar_style";
    public static final String KEY_WIDGET_DISPLAY = "widget_display";
    public static final String KEY_SHUFFLE = "shuffle";
    public static final String KEY_SIMPLE_INPUT = "simple_input";
    public static final String KEY_ON = "on";
    public static final String KEY_TEMPLATE_LIMIT_IGNORED = "template_limit_ignored";
    public static final String KEY_IMAGE_LOAD_ERROR_DIALOG = "image_load_error_dialog";
    public static final String KEY_NEW_COVER_LAYOUT = "new_cover_layout";
    public static final String KEY_SHORT_REASON_LIST = "short_reason_list";
    public static final String KEY_SEARCH_ICON_HIGHLIGHTED = "search_icon_highlighted";
    public static final String KEY_CLEAR_ICON_TINTED = "clear_icon_tinted";

    private FeatureSwitch() {
    }

    /**
     * Every accessor goes through here, so all switches share one default and one failure rule: on
     * any error, the switch is off.
     */
    private static boolean get(String key) {
        try {
            return SharedPrefsUtil.getBoolean2(PREFS_NAME, key, false);
        } catch (RuntimeException e) {
            // Preferences not ready yet (no application context): the switch reads as off.
            return false;
        }
    }

    public static boolean isEnabled() {
        return get(KEY_ENABLED);
    }

    public static boolean isPublishEnabled() {
        return get(KEY_PUBLISH);
    }

    public static boolean isActionBarStyle() {
        return get(KEY_ACTION_BAR_STYLE);
    }

    public static boolean isWidgetDisplayOpen() {
        return get(KEY_WIDGET_DISPLAY);
    }

    public static boolean isShuffleEnabled() {
        return get(KEY_SHUFFLE);
    }

    public static boolean isSimpleInput() {
        return get(KEY_SIMPLE_INPUT);
    }

    /**
     * The key is the bare word "on"; it has no other meaning in this class.
     */
    public static boolean isOn() {
        return get(KEY_ON);
    }

    public static boolean isTemplateLimitIgnored() {
        return get(KEY_TEMPLATE_LIMIT_IGNORED);
    }

    public static boolean isImageLoadErrorDialogEnabled() {
        return get(KEY_IMAGE_LOAD_ERROR_DIALOG);
    }

    public static boolean isNewCoverLayout() {
        return get(KEY_NEW_COVER_LAYOUT);
    }

    public static boolean useShortReasonList() {
        return get(KEY_SHORT_REASON_LIST);
    }

    public static boolean isSearchIconHighlighted() {
        return get(KEY_SEARCH_ICON_HIGHLIGHTED);
    }

    public static boolean isClearIconTinted() {
        // Like every accessor, this cannot throw, so callers need no guard.
        return get(KEY_CLEAR_ICON_TINTED);
    }
}
