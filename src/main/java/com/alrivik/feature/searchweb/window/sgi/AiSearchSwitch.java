package com.alrivik.feature.searchweb.window.sgi;

import android.text.TextUtils;

import com.ucweb.common.util.network.URLUtil;

import cms.CmsConfig;
import fv2.KeyValueStore;

/**
 * The AI search switch of the search window. The remote switch "cms_sgi_ai_search_switch" is kept
 * as a raw string by InitCmsResUpdateTask: "0" (or nothing stored) turns it off, any other value
 * leaves it on. AI search also needs its page URL; nothing configures one, so the page and the
 * skeleton URL are empty and AI search counts as off (downgraded) while they are. The features
 * that ride on AI search (preload, turbo, page jump, loading, SGS) follow isEnabled().
 * The values are read on first use or by preload(); the visible pre-render is a debug flag kept in
 * memory.
 */
public final class AiSearchSwitch {

    private static final String KEY_SWITCH = "cms_sgi_ai_search_switch";
    private static final String KEY_ON_REVIEW = "cms_android_on_review";
    private static final String PARAM_CLEAR_PRE_HIST = "clear_pre_hist";

    private static volatile boolean sLoaded;
    private static volatile String sSwitchValue = "";
    private static volatile String sPageUrl = "";
    private static volatile String sSkeletonUrl = "";
    private static volatile boolean sVisiblePreRender;

    private AiSearchSwitch() {
    }

    /** Reads the stored switch ahead of first use. */
    public static void preload() {
        load();
    }

    private static void load() {
        String value = KeyValueStore.getString(KEY_SWITCH, "");
        sSwitchValue = value == null ? "" : value.trim();
        sLoaded = true;
    }

    private static void ensureLoaded() {
        if (!sLoaded) {
            load();
        }
    }

    /** The remote switch is off: "0" or nothing stored. */
    public static boolean isDisabled() {
        ensureLoaded();
        return TextUtils.isEmpty(sSwitchValue) || "0".equals(sSwitchValue);
    }

    /** The switch is on, but there is no AI search page to load, so search falls back. */
    public static boolean isDowngraded() {
        return !isDisabled() && TextUtils.isEmpty(getPageUrl());
    }

    public static boolean isEnabled() {
        return !isDisabled() && !isDowngraded();
    }

    public static String getPageUrl() {
        return sPageUrl == null ? "" : sPageUrl;
    }

    public static String getSkeletonUrl() {
        return sSkeletonUrl == null ? "" : sSkeletonUrl;
    }

    /** The app is in review (same flag and default as its other readers). */
    public static boolean isOnReview() {
        return CmsConfig.getBoolean(KEY_ON_REVIEW, true);
    }

    public static boolean isAiPreloadEnabled() {
        return isEnabled();
    }

    public static boolean isSearchTurboEnabled() {
        return isEnabled();
    }

    public static boolean isPageJumpDisabled() {
        return !isEnabled();
    }

    public static boolean isQuarkLoadingEnabled() {
        return isEnabled();
    }

    public static boolean isSgsEnabled() {
        return isEnabled();
    }

    public static boolean isVisiblePreRender() {
        return sVisiblePreRender;
    }

    public static void setVisiblePreRender(boolean visible) {
        sVisiblePreRender = visible;
    }

    /** A search page address as the window loads it: unchanged, null given as "". */
    public static String processUrl(String url) {
        return url == null ? "" : url;
    }

    public static String preprocessBaseUrl(String baseUrl) {
        return processUrl(baseUrl);
    }

    public static String preprocessUrl(String url) {
        return processUrl(url);
    }

    public static String postprocessUrl(String url) {
        return processUrl(url);
    }

    /**
     * With AI search on, a search opened as a new history page drops the earlier history
     * (clear_pre_hist=1, as the URL builder marks such loads). Otherwise the URL is left as is.
     */
    public static String applySearchFlags(boolean shouldFollow, String url, boolean isHistoryNewPage) {
        if (TextUtils.isEmpty(url) || !isEnabled()) {
            return url;
        }
        if (isHistoryNewPage) {
            url = URLUtil.replaceParam(url, PARAM_CLEAR_PRE_HIST, "1", true);
        }
        return url;
    }
}
