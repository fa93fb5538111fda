package com.alrivik.feature.homepage;

import app.camera.contract.StatEvent;

/** The statistics events of the home page. */
public final class HomepageStatDef {
    /** The page name the home page's events carry. */
    public static final String PAGE_NAME = "page_homepage";

    /** The home page was shown. */
    public static final StatEvent HOMEPAGE_STAT = StatEvent.ofBasic(PAGE_NAME, "homepage_show", "homepage.0.0");

    /** The integrate card: clicked, closed, shown. */
    public static final StatEvent INTEGRATE_CARD_CLICK =
            StatEvent.ofBasic(PAGE_NAME, "integrate_card_click", "homepage.integrate_card.click");
    public static final StatEvent INTEGRATE_CARD_CLOSE =
            StatEvent.ofBasic(PAGE_NAME, "integrate_card_close", "homepage.integrate_card.close");
    public static final StatEvent INTEGRATE_CARD_EXPOSURE =
            StatEvent.ofBasic(PAGE_NAME, "integrate_card_show", "homepage.integrate_card.show");

    /** The notice banner (AI agent tasks): closed or clicked, shown. */
    public static final StatEvent noticeCloseEvent =
            StatEvent.ofBasic(PAGE_NAME, "notice_banner_click", "homepage.notice_banner.click");
    public static final StatEvent noticeShowEvent =
            StatEvent.ofBasic(PAGE_NAME, "notice_banner_show", "homepage.notice_banner.show");

    private HomepageStatDef() {
    }
}
