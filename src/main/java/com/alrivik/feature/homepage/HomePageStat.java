package com.alrivik.feature.homepage;

import app.camera.contract.StatEvent;

/**
 * The home page as a page of the page-switch statistics: the page event (whose page name stands
 * for the home page in "to_page") and the navigation that leaves the home page.
 */
public final class HomePageStat {

    private static final String PAGE_NAME = HomepageStatDef.PAGE_NAME;

    public static final PageEvent HOME_PAGE = new PageEvent(PAGE_NAME, "home_page", "homepage.page.0");

    public static final StatEvent HOME_PAGE_NAVIGATION =
            StatEvent.ofBasic(PAGE_NAME, "page_navigation", "homepage.page.navigation");

    /** A page-level event that also names the page for "to_page" style arguments. */
    public static final class PageEvent extends StatEvent {
        public PageEvent(String pageName, String eventId, String spm) {
            super(pageName, eventId, spm, null, null);
        }

        public String getStatPageName() {
            return getPageName();
        }
    }

    private HomePageStat() {
    }
}
