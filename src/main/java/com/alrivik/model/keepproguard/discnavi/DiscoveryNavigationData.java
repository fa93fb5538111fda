package com.alrivik.model.keepproguard.discnavi;

import java.util.List;

/**
 * The tabs of the discovery navigation panel, as CMS sends them: each tab's title and the page it
 * opens. Field names follow the CMS data and are kept as they are.
 */
public class DiscoveryNavigationData {

    /** A tab of the panel. */
    public static class NavigationTab {
        public String tabTitle;
        public String url;
    }

    public List<NavigationTab> array;
}
