package com.alrivik.feature.bookmarkhis.bookmark.view

import android.content.Context
import android.widget.AbsListView
import android.widget.ListView

/** The list of the local bookmark window; the window listens to its scrolling to load more. */
class BookmarkListView(context: Context) : ListView(context) {

    init {
        divider = null
        isVerticalScrollBarEnabled = false
    }

    fun setListViewScrollListener(listener: AbsListView.OnScrollListener?) {
        setOnScrollListener(listener)
    }
}
