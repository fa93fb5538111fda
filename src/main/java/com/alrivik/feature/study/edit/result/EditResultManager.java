package com.alrivik.feature.study.edit.result;

import com.uc.sdk.cms.CMSService;

/**
 * The switches of the paper edit result flow, each read from the CMS when asked ("1" is on,
 * anything else off), with the default given here while the CMS has no value.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class EditResultManager {

    /** The scan source the edit result flow reports to the OCR and convert tasks. */
    private static final String SCAN_SOURCE = "paper_edit";

    private EditResultManager() {
    }

    private static boolean isOn(String key, boolean defaultValue) {
        String value = CMSService.getInstance().getParamConfig(key, defaultValue ? "1" : "0");
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** The scan source name of the edit result flow. */
    public static String getInstance() {
        return SCAN_SOURCE;
    }

    /** Whether the edit result switches apply at all. */
    public static boolean isAvailable() {
        return true;
    }

    /** Whether shot pages are processed in high quality. */
    public static boolean isHighQuality() {
        return false;
    }

    public static boolean isCorrectionAvailable() {
        return true;
    }

    /** Whether the new edit result flow is on. */
    public static boolean isEnabled() {
        return false;
    }

    /** Whether results are checked before they are shown. */
    public static boolean isNeedCheck() {
        return true;
    }

    public static boolean isWordTabPreloadEnabled() {
        return false;
    }

    /** Whether the loading view takes the edit page's own style. */
    public static boolean isCyleRioStyleEnabled() {
        return true;
    }

    /** Whether exports pass the page file names on. */
    public static boolean shouldPassFileNames() {
        return true;
    }

    public static boolean isOcrEnabledByDefault() {
        return true;
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    public static boolean isSmartFocusEnabled() {
        return false;
    }
}
