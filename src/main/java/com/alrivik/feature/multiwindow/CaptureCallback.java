package com.alrivik.feature.multiwindow;

/**
 * The tab listener of the multi-window page: a tab chosen on the page's {@link MultiWindowContent}
 * moves {@link #page} to that tab's cards (MultiWindowContent.selectTab calls
 * MultiWindowPage.scrollToPos with it).
 */
public final class CaptureCallback implements MultiWindowContent.PageSelectListener {

    public final MultiWindowPage page;

    public CaptureCallback(MultiWindowPage page) {
        this.page = page;
    }
}
