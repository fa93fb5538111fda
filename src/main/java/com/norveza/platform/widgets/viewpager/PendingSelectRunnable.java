/*
 * Delivers the position recorded by the owning PagerPageChangeListener to the host's
 * onPageSelected callback, then resets it to -1. Each recorded selection is therefore reported at
 * most once, even when both the select path and the idle path run this.
 */
package com.norveza.platform.widgets.viewpager;

class PendingSelectRunnable implements Runnable {
    final PagerPageChangeListener owner;

    PendingSelectRunnable(PagerPageChangeListener pagerPageChangeListener) {
        this.owner = pagerPageChangeListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.owner.selectedPosition >= 0 && this.owner.host.tabChangeListener != null) {
            this.owner.host.tabChangeListener.onPageSelected(this.owner.selectedPosition);
        }
        this.owner.selectedPosition = -1;
    }
}
