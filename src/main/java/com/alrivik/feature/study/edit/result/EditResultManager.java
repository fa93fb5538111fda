package com.alrivik.feature.study.edit.result;

import com.uc.sdk.cms.CMSService;

/**
 * The switches of the paper edit result flow, each read from the CMS when asked ("1" is on,
 * anything else off), with the default given here while the CMS has no value.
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
        return CMSService.getInstance().getParamConfig("cms_paper_edit_scan_source", SCAN_SOURCE);
    }

    /** Whether the edit result switches apply at all. */
    public static boolean isAvailable() {
        return isOn("cms_paper_edit_result_available", true);
    }

    /** Whether shot pages are processed in high quality. */
    public static boolean isHighQuality() {
        return isOn("cms_paper_edit_high_quality", false);
    }

    public static boolean isCorrectionAvailable() {
        return isOn("cms_paper_edit_correction_available", true);
    }

    /** Whether the new edit result flow is on. */
    public static boolean isEnabled() {
        return isOn("cms_paper_edit_result_enable", false);
    }

    /** Whether results are checked before they are shown. */
    public static boolean isNeedCheck() {
        return isOn("cms_paper_edit_result_need_check", true);
    }

    public static boolean isWordTabPreloadEnabled() {
        return isOn("cms_paper_edit_word_tab_preload", false);
    }

    /** Whether the loading view takes the edit page's own style. */
    public static boolean isCyleRioStyleEnabled() {
        return isOn("cms_paper_edit_loading_style", true);
    }

    /** Whether exports pass the page file names on. */
    public static boolean shouldPassFileNames() {
        return isOn("cms_paper_edit_pass_file_names", true);
    }

    public static boolean isOcrEnabledByDefault() {
        return isOn("cms_paper_edit_ocr_default", true);
    }

    public static boolean isDebugEnabled() {
        return isOn("cms_paper_edit_debug", false);
    }

    public static boolean isSmartFocusEnabled() {
        return isOn("cms_paper_edit_smart_focus", false);
    }
}
