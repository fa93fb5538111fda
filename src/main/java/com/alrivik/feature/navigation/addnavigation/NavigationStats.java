/*
 * Holds a single StatEvent, built once at class load, which SitesNavigationPresenter sends with a
 * status parameter.
 */
package com.alrivik.feature.navigation.addnavigation;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class NavigationStats {
    public static final StatEvent clickEvent = StatEvent.of("page_quark_shortcut_new", "button_click", StrUtil.buildSpm("24207562", "addnavi", "button"), "shortcut_new");
}
