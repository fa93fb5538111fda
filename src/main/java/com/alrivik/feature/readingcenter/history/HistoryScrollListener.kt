package com.alrivik.feature.readingcenter.history

import androidx.recyclerview.widget.RecyclerView

class HistoryScrollListener(private val page: NativeNovelHistoryPage) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        page.judgeLastVisiblePos()
    }
}
