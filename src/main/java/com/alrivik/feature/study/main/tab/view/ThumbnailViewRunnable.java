/*
 * Runnable wrapper that refreshes the held SplitMenuThumbnailView's thumbnail when run, so the
 * refresh can be scheduled like any other task.
 */
package com.alrivik.feature.study.main.tab.view;

public final class ThumbnailViewRunnable implements Runnable {
    public final SplitMenuThumbnailView view;

    public ThumbnailViewRunnable(SplitMenuThumbnailView splitMenuThumbnailView) {
        this.view = splitMenuThumbnailView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SplitMenuThumbnailView.refreshThumbnail(this.view);
    }
}
