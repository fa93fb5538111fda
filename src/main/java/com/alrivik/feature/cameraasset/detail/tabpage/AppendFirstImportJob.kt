package com.alrivik.feature.cameraasset.detail.tabpage

import androidx.recyclerview.widget.RecyclerView

/**
 * When a swipe of the image pager settles, the page it snapped to becomes the store's focus page.
 */
class AppendFirstImportJob(private val page: ImageTabPage) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            page.onPagerSettled()
        }
    }
}
