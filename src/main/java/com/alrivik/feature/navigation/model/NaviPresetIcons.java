package com.alrivik.feature.navigation.model;

/**
 * Bundled icons for the fixed home urls, as rows of {url, drawable file}. The tree gives these
 * three rows (the urls NaviIconCache.getIconKey maps to fixed resource names); it names no others.
 */
public final class NaviPresetIcons {
    public static final String[][] ICON_MAP = {
            {"http://www.navhome.example?qk_biz=bookmark_history&qk_module=bookmark", "navigation_bookmark.png"},
            {"http://www.navhome.example?qk_biz=bookmark_history&qk_module=history", "navigation_history.png"},
            {"https://www.navhome.example/?qk_biz=navi&qk_module=jingxuan", "home_nav_discover.png"},
    };

    private NaviPresetIcons() {
    }
}
