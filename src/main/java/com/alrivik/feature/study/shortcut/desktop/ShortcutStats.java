/*
 * Reports the desktop shortcut feature's analytics events, each carrying a shared set of
 * parameters. Every send method builds the common map, adds its own keys, then hands a StatEvent
 * to StatAgent: onCustomEvent for show and success events, onClickEvent for click events. The
 * common map draws the trigger reason and path from two static fields. These are filled lazily
 * from PreferenceStore on first use, or set directly by saveTriggerInfo, so calling
 * saveTriggerInfo first makes later events report the values just saved.
 */
package com.alrivik.feature.study.shortcut.desktop;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.MemberManager;

import fv2.PreferenceStore;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;

public class ShortcutStats {
    /**
     * Cache of the saved trigger values. Null means "not read yet", so buildCommonParams reads
     * PreferenceStore only while a field is null.
     */
    private static String triggerPosition;
    private static String triggerReason;

    public static void sendGuideShow() {
        HashMap<String, String> params = buildCommonParams();
        // Show events go through onCustomEvent; the four click methods below use onClickEvent
        // instead.
        StatAgent.onCustomEvent(StatEvent.ofWithArg("quark_scan_king", "desktop_shotcut_guide_show",
                StrUtil.concat4("visual", "scan_king", "desktop_shotcut_guide", "show"), "visual"), params);
    }

    public static void sendShortcutShow(String entry) {
        HashMap<String, String> params = buildCommonParams();
        // The entry is added on top of the common keys in the same map, so an entry value would
        // replace a common key of the same name.
        params.put("show_entry", entry);
        StatAgent.onCustomEvent(StatEvent.ofWithArg("quark_scan_king", "desktop_shotcut_show",
                StrUtil.concat4("visual", "scan_king", "desktop_shotcut", "show"), "visual"), params);
    }

    public static void sendToastShow() {
        HashMap<String, String> params = buildCommonParams();
        StatAgent.onCustomEvent(StatEvent.ofWithArg("quark_scan_king", "desktop_shotcut_toast_show",
                StrUtil.concat4("visual", "scan_king", "desktop_shotcut_toast", "show"), "visual"), params);
    }

    public static void sendAddSuccess(String entry, String type) {
        HashMap<String, String> params = buildCommonParams();
        // Both extra keys are written as given, including null values.
        params.put("success_entry", entry);
        params.put("success_type", type);
        StatAgent.onCustomEvent(StatEvent.ofWithArg("quark_scan_king", "desktop_add_success",
                StrUtil.concat4("visual", "scan_king", "desktop_add", "success"), "visual"), params);
    }

    public static void sendFunctionClick(String function) {
        HashMap<String, String> params = buildCommonParams();
        params.put("function_click", function);
        StatAgent.onClickEvent(StatEvent.ofWithArg("quark_scan_king", "desktop_shotcut_click",
                StrUtil.concat4("visual", "scan_king", "desktop_shotcut", "click"), "visual"), params);
    }

    public static void sendAddClick() {
        HashMap<String, String> params = buildCommonParams();
        StatAgent.onClickEvent(StatEvent.ofWithArg("quark_scan_king", "desktop_shotcut_click_add",
                StrUtil.concat4("visual", "scan_king", "desktop_shotcut_click", "add"), "visual"), params);
    }

    public static void sendCancelClick() {
        HashMap<String, String> params = buildCommonParams();
        StatAgent.onClickEvent(StatEvent.ofWithArg("quark_scan_king", "desktop_shotcut_click_cancel",
                StrUtil.concat4("visual", "scan_king", "desktop_shotcut_click", "cancel"), "visual"), params);
    }

    public static void sendBannerClick() {
        HashMap<String, String> params = buildCommonParams();
        StatAgent.onClickEvent(StatEvent.ofWithArg("quark_scan_king", "desktop_shotcut_banner_click",
                StrUtil.concat4("visual", "scan_king", "desktop_shotcut_banner", "click"), "visual"), params);
    }

    /**
     * Builds a fresh map per event with trigger_reason, trigger_path, camera_member and ev_ct, so
     * callers can add keys without affecting other events.
     */
    private static HashMap<String, String> buildCommonParams() {
        HashMap<String, String> param = new HashMap<>();
        // 首次使用时从本地存储读取，空值时使用默认值
        if (triggerReason == null) {
            // An empty stored value is cached as "", which is not null, so the store is not read
            // again until saveTriggerInfo sets the field to null.
            triggerReason = PreferenceStore.getString("sp_key_meltabex_shortcut_strategy", "");
        }
        String reason = triggerReason;
        // Null or empty falls back to a default: with nothing saved the store returns "", so
        // trigger_reason becomes "wayone" and trigger_path "scan_king_page".
        param.put("trigger_reason", reason != null && !reason.isEmpty() ? reason : "wayone");
        if (triggerPosition == null) {
            triggerPosition = PreferenceStore.getString("sp_key_meltabex_shortcut_position", "");
        }
        String position = triggerPosition;
        param.put("trigger_path", position != null && !position.isEmpty() ? position : "scan_king_page");
        // Any Throwable from the member lookup still yields a complete map, with camera_member set
        // to "-2".
        try {
            int level = MemberManager.getInstance().getMemberLevel();
            param.put("camera_member", String.valueOf(level));
        } catch (Throwable th) {
            param.put("camera_member", "-2");
        }
        param.put("ev_ct", "visual");
        return param;
    }

    /**
     * Updates the cache and the store together, so the current process and later launches report
     * the same trigger values.
     */
    public static void saveTriggerInfo(String reason, String position) {
        triggerReason = reason;
        triggerPosition = position;
        PreferenceStore.putString("sp_key_meltabex_shortcut_strategy", triggerReason);
        PreferenceStore.putString("sp_key_meltabex_shortcut_position", triggerPosition);
    }
}
