package com.alrivik.business.stat;

import app.camera.contract.PageInfo;

/**
 * Page entries: each call makes the given page (a window or holder that is a {@link PageInfo}) the
 * current page, so that the events after it carry its name and spm.
 */
public final class StatHelper {

    private StatHelper() {
    }

    /**
     * Enters the page. When skipIfCurrent is true and the page is already current, nothing changes,
     * so its properties stay.
     */
    public static void enterPage(Object page, boolean skipIfCurrent) {
        if (!(page instanceof PageInfo)) {
            return;
        }
        PageInfo info = (PageInfo) page;
        if (skipIfCurrent && PageTracker.getCurrentPage() == info) {
            return;
        }
        PageTracker.Impl.onPageAppear(info, info.getPageName());
    }

    public static void pageAppear(Object page, boolean skipIfCurrent) {
        enterPage(page, skipIfCurrent);
    }

    public static void updatePage(Object page, boolean skipIfCurrent) {
        enterPage(page, skipIfCurrent);
    }

    public static void updatePageStat(Object page, boolean skipIfCurrent) {
        enterPage(page, skipIfCurrent);
    }

    public static void trackPageShow(Object page, boolean skipIfCurrent) {
        enterPage(page, skipIfCurrent);
    }

    public static void onPageShow(Object page, boolean skipIfCurrent) {
        enterPage(page, skipIfCurrent);
    }

    public static void setPageStat(Object page, boolean skipIfCurrent) {
        enterPage(page, skipIfCurrent);
    }
}
