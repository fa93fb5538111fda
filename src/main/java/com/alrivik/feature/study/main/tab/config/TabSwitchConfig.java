package com.alrivik.feature.study.main.tab.config;

/** Whether the user may switch away from a camera tab (by the tab bar or by swiping). */
public class TabSwitchConfig {

    private boolean tabSwitchable = true;

    public boolean isTabSwitchable() {
        return tabSwitchable;
    }

    public TabSwitchConfig setTabSwitchable(boolean tabSwitchable) {
        this.tabSwitchable = tabSwitchable;
        return this;
    }
}
