package com.alrivik.feature.homepage;

import app.camera.contract.StatEvent;

/**
 * The statistics events of the home page's entries, bubbles and navigation icons (the page's own
 * show event is in HomepageStatDef).
 */
public final class HomePageStatDef {

    private static final String PAGE_NAME = HomepageStatDef.PAGE_NAME;

    /** The logo was clicked. */
    public static final StatEvent LOGO_CLICK =
            StatEvent.ofBasic(PAGE_NAME, "logo_click", "homepage.logo.click");

    /** The voice entry of the search bar was shown. */
    public static final StatEvent VOICE_ENTRY_SHOW =
            StatEvent.ofBasic(PAGE_NAME, "voice_entry_show", "homepage.voice_entry.show");

    /** A bubble of the search bar was clicked; the lottie bubble was clicked. */
    public static final StatEvent BUBBLE_CLICK =
            StatEvent.ofBasic(PAGE_NAME, "bubble_click", "homepage.bubble.click");
    public static final StatEvent LOTTIE_BUBBLE_CLICK =
            StatEvent.ofBasic(PAGE_NAME, "lottie_bubble_click", "homepage.lottie_bubble.click");

    /** The AI bubble and the file pick bubble were shown. */
    public static final StatEvent AI_BUBBLE_SHOW =
            StatEvent.ofBasic(PAGE_NAME, "ai_bubble_show", "homepage.ai_bubble.show");
    public static final StatEvent FILE_PICK_BUBBLE_SHOW =
            StatEvent.ofBasic(PAGE_NAME, "file_pick_bubble_show", "homepage.file_pick_bubble.show");

    /** The entry of the dual mode was shown. */
    public static final StatEvent DUAL_MODE_ENTRY_SHOW =
            StatEvent.ofBasic(PAGE_NAME, "dual_mode_entry_show", "homepage.dual_mode_entry.show");

    /** The chat entry: shown, clicked. */
    public static final StatEvent CHAT_ENTRY_SHOW =
            StatEvent.ofBasic(PAGE_NAME, "chat_entry_show", "homepage.chat_entry.show");
    public static final StatEvent CHAT_ENTRY_CLICK =
            StatEvent.ofBasic(PAGE_NAME, "chat_entry_click", "homepage.chat_entry.click");

    /** The AI search: its entry shown and clicked, the AI search shown. */
    public static final StatEvent AI_SEARCH_ENTRY_SHOW =
            StatEvent.ofBasic(PAGE_NAME, "ai_search_entry_show", "homepage.ai_search_entry.show");
    public static final StatEvent AI_SEARCH_ENTRY_CLICK =
            StatEvent.ofBasic(PAGE_NAME, "ai_search_entry_click", "homepage.ai_search_entry.click");
    public static final StatEvent AI_SEARCH_SHOW =
            StatEvent.ofBasic(PAGE_NAME, "ai_search_show", "homepage.ai_search.show");

    /** The AI tool tab: switched to, shown. */
    public static final StatEvent AI_TOOL_SWITCH =
            StatEvent.ofBasic(PAGE_NAME, "ai_tool_switch", "homepage.ai_tool.switch");
    public static final StatEvent AI_TOOL_TAB_EXPOSURE =
            StatEvent.ofBasic(PAGE_NAME, "ai_tool_tab_show", "homepage.ai_tool_tab.show");

    /** Adding a navigation icon timed out; downloading a navigation icon failed. */
    public static final StatEvent NAVI_ADD_TIMEOUT =
            StatEvent.ofBasic(PAGE_NAME, "navi_add_timeout", "homepage.navi.add_timeout");
    public static final StatEvent NAVI_ICON_DOWNLOAD_FAIL =
            StatEvent.ofBasic(PAGE_NAME, "navi_icon_download_fail", "homepage.navi.icon_download_fail");

    private HomePageStatDef() {
    }
}
