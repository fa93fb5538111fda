package com.alrivik.feature.homepage;

import app.camera.contract.StatEvent;

/**
 * Statistics events that the home page controller sends: the camera entry, the search bar (tap
 * and pull-down), the wallpaper menu, the dual mode indicator and widget, and the switch to chat.
 * Named after HomepageStatDef's page, as the other home events are.
 */
public final class StatKeys {

    private static final String PAGE_NAME = HomepageStatDef.PAGE_NAME;

    public static final StatEvent CAMERA_CLICK =
            StatEvent.ofBasic(PAGE_NAME, "camera_click", "homepage.camera.click");

    public static final StatEvent SEARCH_BAR_CLICK =
            StatEvent.ofBasic(PAGE_NAME, "search_bar_click", "homepage.search_bar.click");
    public static final StatEvent SEARCH_BAR_DRAG =
            StatEvent.ofBasic(PAGE_NAME, "search_bar_drag", "homepage.search_bar.drag");

    public static final StatEvent WALLPAPER_MENU_CLICK =
            StatEvent.ofBasic(PAGE_NAME, "wallpaper_menu_click", "homepage.wallpaper_menu.click");

    public static final StatEvent DUAL_MODE_INDICATOR_EXPOSE =
            StatEvent.ofBasic(PAGE_NAME, "dual_mode_indicator_show", "homepage.dual_mode_indicator.show");
    public static final StatEvent DUAL_MODE_WIDGET_EXPOSE =
            StatEvent.ofBasic(PAGE_NAME, "dual_mode_widget_show", "homepage.dual_mode_widget.show");

    public static final StatEvent CHAT_SWITCH =
            StatEvent.ofBasic(PAGE_NAME, "chat_switch", "homepage.chat.switch");

    private StatKeys() {
    }
}
