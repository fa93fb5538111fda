/*
 * Adds the page's content view as a full-size layer placed below the title bar, once, just before
 * the next draw, when the title bar's bottom edge is already known from layout.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class DownloadPageLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    final DownloadPage downloadPage;

    DownloadPageLayoutListener(DownloadPage downloadPage) {
        super();
        this.downloadPage = downloadPage;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the layer is added a single time.
        DownloadPage.getTitleBar(this.downloadPage).getViewTreeObserver().removeOnPreDrawListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.topMargin = DownloadPage.getTitleBar(this.downloadPage).getBottom();
        this.downloadPage.addLayerView(DownloadPage.getContentView(this.downloadPage), params);
        // Returning false cancels this draw pass.
        return false;
    }
}
