/*
 * Holds one page and, when run, tells PageTracker that this page has disappeared, passing false.
 */
package com.alrivik.business.stat;

import app.camera.contract.PageInfo;

public final class PageLeaveRunnable implements Runnable {
    public final PageInfo page;

    public PageLeaveRunnable(PageInfo page) {
        this.page = page;
    }

    @Override
    public final void run() {
        PageTracker.Impl.onPageDisappear(this.page, false);
    }
}
