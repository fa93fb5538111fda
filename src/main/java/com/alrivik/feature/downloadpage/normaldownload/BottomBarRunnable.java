/*
 * Deferred action for the bottom bar's cloud-download button: when run, it asks the page's
 * presenter to open the upload entry.
 */
package com.alrivik.feature.downloadpage.normaldownload;

public final class BottomBarRunnable implements Runnable {
    public final DownloadPageBottomBarCallback holder;

    public BottomBarRunnable(DownloadPageBottomBarCallback bottomBarCallback) {
        this.holder = bottomBarCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.holder.downloadPage.getPresenter().onClickUploadEntry();
    }
}
