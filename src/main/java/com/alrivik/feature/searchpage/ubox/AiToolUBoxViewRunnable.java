/*
 * Runnable that, when run, calls refresh() on the owner of the refresher it was built with.
 */
package com.alrivik.feature.searchpage.ubox;

public final class AiToolUBoxViewRunnable implements Runnable {
    public final AiToolUBoxView.AiToolUBoxViewRefresher refresher;

    public AiToolUBoxViewRunnable(AiToolUBoxView.AiToolUBoxViewRefresher refresher) {
        this.refresher = refresher;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.refresher.owner.refresh();
    }
}
