/*
 * Reports the PDF setting window's stat events through StatAgent. Each public method builds the
 * common map with params, may add its own keys, and passes it with an event from event to
 * reportDisplay or reportClick. Every click event goes through click, so click event names end in
 * "_click" and the two display events end in "_show". Nothing is kept between calls; each report
 * builds its own map.
 */
package com.alrivik.feature.study.pdf.setting;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * The PDF setting window's stats (page page_pdf_setting): the window shown, the reset and confirm
 * buttons, the VIP icons, and the password steps. Each event carries the business the window was
 * opened for, where it was opened from and whether the paid options are limited; confirm adds the
 * chosen setting.
 */
final class AddMorePageData {

    /**
     * Page name that every event of this class is reported under.
     */
    private static final String PAGE_NAME = "page_pdf_setting";

    private AddMorePageData() {
    }

    static void statShow(PDFSettingParam param) {
        StatAgent.reportDisplay(event("setting", "show"), params(param));
    }

    static void statResetClick(PDFSettingParam param) {
        click("reset", params(param));
    }

    /**
     * Adds the chosen setting to the common keys; with a null config only the common keys are
     * sent.
     */
    static void statConfirmClick(PDFSettingParam param, PDFSettingConfig config) {
        Map<String, String> map = params(param);
        if (config != null) {
            map.put("direction", String.valueOf(config.direction));
            map.put("page_num_style", String.valueOf(config.pageNumStyle));
            map.put("compress", String.valueOf(config.compress));
            // An unset page size is sent as an empty string, while a size whose name is null is
            // sent as the text "null" by String.valueOf.
            map.put("page_size", config.pageSizeConfig != null ? String.valueOf(config.pageSizeConfig.name) : "");
            // Only whether a password is set is reported, never the password itself; an empty
            // string counts as no password.
            map.put("password", String.valueOf(config.password != null && !config.password.isEmpty()));
        }
        click("confirm", map);
    }

    /**
     * Adds which VIP icon was tapped to the common keys.
     */
    static void statVipIconClick(PDFSettingParam param, String entry) {
        Map<String, String> map = params(param);
        map.put("entry", entry);
        click("vip_icon", map);
    }

    static void statSetPasswordClick(PDFSettingParam param) {
        click("set_password", params(param));
    }

    static void statEditPasswordClick(PDFSettingParam param) {
        click("edit_password", params(param));
    }

    static void statPasswordDialogShow(PDFSettingParam param) {
        StatAgent.reportDisplay(event("password_dialog", "show"), params(param));
    }

    static void statPasswordSaved(PDFSettingParam param) {
        click("password_save", params(param));
    }

    static void statPasswordEmpty(PDFSettingParam param) {
        click("password_empty", params(param));
    }

    /**
     * For name "vip_icon" and action "click" the event id is "vip_icon_click", and the last part
     * is StrUtil.concat4 of "visual", "pdf_setting", the name and the action.
     */
    private static StatEvent event(String name, String action) {
        return StatEvent.ofBasic(PAGE_NAME, name + "_" + action, StrUtil.concat4("visual", "pdf_setting", name, action));
    }

    private static void click(String name, Map<String, String> args) {
        StatAgent.reportClick(event(name, "click"), args);
    }

    /**
     * Returns a fresh mutable map on each call so callers can add keys to it. A null param gives
     * an empty map, and the boolean values are sent as "true" or "false".
     */
    private static Map<String, String> params(PDFSettingParam param) {
        Map<String, String> map = new HashMap<>();
        if (param != null) {
            map.put("biz", param.getBiz());
            map.put("from_setting", String.valueOf(param.isFromSetting()));
            map.put("limited", String.valueOf(param.isLimited()));
        }
        return map;
    }
}
