package com.alrivik.feature.downloadpage.normaldownload

import android.view.ViewTreeObserver

/**
 * Once the filter list has been laid out, refreshes the speed header above it; runs only on the
 * first pre-draw.
 */
internal class SpeedHeaderLayoutListener(private val page: DownloadPage) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        page.filterListView.viewTreeObserver.removeOnPreDrawListener(this)
        page.refreshSpeedHeader()
        return true
    }
}
