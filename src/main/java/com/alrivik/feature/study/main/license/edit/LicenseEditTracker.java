/*
 * Every public method builds a fresh string map and passes it to report, which sends it to
 * StatAgent as a custom event of the one page name. The scanning methods build their values from
 * their own arguments. The editing methods start from a copy of the extras or params map they are
 * given and add at most one named value.
 */
package com.alrivik.feature.study.main.license.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.viewmodel.BaseContext;

/**
 * The stats of licence (ID card and other certificate) scanning and editing: each call reports
 * one event of the licence page with its values (the licence, the card type, the layout, the
 * edit session's extra values ...).
 */
public final class LicenseEditTracker {

    private static final String PAGE = "page_camera_licence";

    private LicenseEditTracker() {
    }

    private static void report(String event, Map<String, String> args) {
        // Every event goes out with the same page name and the custom event kind; only the event
        // name and the map vary.
        StatAgent.customStat(PAGE, StatAgent.EVENT_CUSTOM, event, null, null, null, args);
    }

    private static Map<String, String> args(Map<String, String> base) {
        // Copies the map so the puts that follow never change the caller's map. A null map becomes
        // an empty one, so an event without extras is still reported.
        return base == null ? new HashMap<>() : new HashMap<>(base);
    }

    // ---------------------------------------------------------------- scanning

    public static void trackCertificateOpen(BaseContext context) {
        report("licence_open", new HashMap<>());
    }

    public static void trackLicenseChanged(BaseContext context, String licenseId) {
        Map<String, String> args = new HashMap<>();
        // String.valueOf turns a null id into the text "null", so the key is always present and
        // the call does not fail.
        args.put("license_id", String.valueOf(licenseId));
        report("licence_change", args);
    }

    public static void trackCardSelected(BaseContext context, String cardId, int index) {
        Map<String, String> args = new HashMap<>();
        args.put("card_id", String.valueOf(cardId));
        args.put("index", String.valueOf(index));
        report("licence_card_select", args);
    }

    public static void trackScanStart(BaseContext context, String licenseId) {
        Map<String, String> args = new HashMap<>();
        args.put("license_id", String.valueOf(licenseId));
        report("licence_scan_start", args);
    }

    public static void trackScanEnter(BaseContext context, String licenseId, String folderTag) {
        Map<String, String> args = new HashMap<>();
        args.put("license_id", String.valueOf(licenseId));
        args.put("folder_tag", String.valueOf(folderTag));
        report("licence_scan_enter", args);
    }

    // ---------------------------------------------------------------- tips

    public static void trackFirstTipClick(Object cardType) {
        report("licence_tip1_click", cardArgs(cardType));
    }

    public static void trackSecondTipClick(Object cardType) {
        report("licence_tip2_click", cardArgs(cardType));
    }

    public static void trackReplaceClick(Object cardType) {
        report("licence_replace_click", cardArgs(cardType));
    }

    /**
     * Shared by the three tip events, which report only the card type; a null type becomes "null".
     */
    private static Map<String, String> cardArgs(Object cardType) {
        Map<String, String> args = new HashMap<>();
        args.put("card_type", String.valueOf(cardType));
        return args;
    }

    public static void trackWatermarkConfirm(Object licenseType) {
        Map<String, String> args = new HashMap<>();
        args.put("license_type", String.valueOf(licenseType));
        report("licence_watermark_confirm", args);
    }

    // ---------------------------------------------------------------- editing

    public static void reportEditPageShow(Map<String, String> extras) {
        report("licence_edit_show", args(extras));
    }

    public static void reportPageSelect(Map<String, String> extras) {
        report("licence_page_select", args(extras));
    }

    public static void reportTypesetSwitch(Map<String, String> extras) {
        report("licence_typeset_switch", args(extras));
    }

    public static void reportFilterSelect(int filterType, Map<String, String> extras) {
        Map<String, String> args = args(extras);
        // Put after the copy, so it replaces any filter_type already in the extras; for example
        // extras {filter_type=1} with filterType 3 report 3.
        args.put("filter_type", String.valueOf(filterType));
        report("licence_filter_select", args);
    }

    public static void reportPageSetChange(Map<String, String> extras, String pageSet) {
        Map<String, String> args = args(extras);
        // Replaces any page_set value already present in the extras.
        args.put("page_set", String.valueOf(pageSet));
        report("licence_page_set_change", args);
    }

    public static void reportExport(Object pageType, Map<String, String> params) {
        Map<String, String> args = args(params);
        // Replaces any page_type value already present in the params.
        args.put("page_type", String.valueOf(pageType));
        report("licence_export", args);
    }

    public static void reportVipGuideShow(Map<String, String> params) {
        report("licence_vip_guide_show", args(params));
    }

    public static void reportVipGuideClick(Map<String, String> params) {
        report("licence_vip_guide_click", args(params));
    }
}
