package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;

import app.camera.contract.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.mainmenu.MainMenuItem;

import java.util.HashMap;
import java.util.List;

/**
 * The statistics of the web toolbox (the sniffer's tool menu): its tools, the novel and sniff
 * suggestion bubbles, the upgrade banners and the tool errors.
 */
public final class SniffToolboxStat {

    public static final String PAGE = "page_web_toolbox";
    public static final String SPM = "a2s0k.toolbox";

    /** The AI summary tool, as the error reports name it. */
    public static final String AI_SUMMARY = "ai_summary";
    /** The custom event the toolbox's error codes go out under. */
    public static final String EVENT_TYPE = "toolbox_event";

    private SniffToolboxStat() {
    }

    private static void click(String name, String spmC, String spmD, HashMap<String, String> args) {
        StatAgent.statClick(StatEvent.ofBasic(PAGE, name, SPM + "." + spmC + "." + spmD), args);
    }

    private static void show(String name, String spmC, String spmD, HashMap<String, String> args) {
        StatAgent.statExposure(StatEvent.ofBasic(PAGE, name, SPM + "." + spmC + "." + spmD), args);
    }

    private static HashMap<String, String> args(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    /** A custom event of the toolbox with a code. */
    public static void reportEvent(String eventName, int code) {
        StatAgent.statCustomEvent(eventName, args("code", String.valueOf(code)));
    }

    /** A tool that failed, with its error code. */
    public static void statError(String tool, int code) {
        StatAgent.statCustomEvent("toolbox_error", args("tool", tool, "code", String.valueOf(code)));
    }

    /** The toolbox shown over a page with sniffed resources, from a source. */
    public static void reportToolboxShow(SnifferItemList sniffData, String source) {
        HashMap<String, String> map = args("source", source);
        if (sniffData != null) {
            map.put("page_url", sniffData.getPageUrl() == null ? "" : sniffData.getPageUrl());
            map.put("count", String.valueOf(sniffData.getCount()));
            map.put("scene", sniffData.isStrongSniff() ? "video_sniff_strong" : "video_sniff");
        }
        show("toolbox_show", "toolbox", "show", map);
    }

    /** The recently used tools shown, by id in order. */
    public static void statRecentTools(List<MainMenuItem> tools) {
        StringBuilder ids = new StringBuilder();
        if (tools != null) {
            for (MainMenuItem item : tools) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(item.getId());
            }
        }
        show("recent_tools_show", "recent_tools", "show", args("tools", ids.toString(),
                "count", String.valueOf(tools == null ? 0 : tools.size())));
    }

    public static void statAiSummary(String url) {
        click("ai_summary_click", "ai_summary", "click", args("url", TextUtils.isEmpty(url) ? "" : url));
    }

    public static void statPluginToastShow(String from) {
        show("plugin_toast_show", "plugin_toast", "show", args("from", from));
    }

    public static void statNovelBubbleShow() {
        show("novel_bubble_show", "novel_bubble", "show", args());
    }

    public static void statNovelBubbleClick() {
        click("novel_bubble_click", "novel_bubble", "click", args());
    }

    public static void statSniffSuggestShow() {
        show("sniff_suggest_show", "sniff_suggest", "show", args());
    }

    public static void statSniffSuggestClick() {
        click("sniff_suggest_click", "sniff_suggest", "click", args());
    }

    public static void statSniffSuggestCancel() {
        click("sniff_suggest_cancel", "sniff_suggest", "cancel", args());
    }

    public static void statUpgradeBannerShow() {
        show("upgrade_banner_show", "upgrade_banner", "show", args());
    }

    public static void statUpgradeBannerClick() {
        click("upgrade_banner_click", "upgrade_banner", "click", args());
    }

    public static void statAiSearchBannerShow() {
        show("ai_search_banner_show", "ai_search_banner", "show", args());
    }

    /** The AI search banner closed, by the user or not. */
    public static void statAiSearchBannerClose(boolean byUser) {
        click("ai_search_banner_close", "ai_search_banner", "close", args("by_user", byUser ? "1" : "0"));
    }

    public static void statAiSearchSettingClick() {
        click("ai_search_setting_click", "ai_search_setting", "click", args());
    }
}
