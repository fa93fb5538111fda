package com.alrivik.business.stat;

/**
 * Page tracking for pages that report themselves.
 */
public final class PageStatTracker {

    private PageStatTracker() {
    }

    /** Makes the page current; see {@link StatHelper#enterPage}. */
    public static void track(Object page, boolean skipIfCurrent) {
        StatHelper.enterPage(page, skipIfCurrent);
    }
}
