package com.alrivik.chat_native.slide.session

import app.popup2.DismissListener

/**
 * Undoes what showPopView disables, so vertical scrolling, drawer paging and pull-to-refresh
 * return however the popup closes.
 */
class PopViewDismissListener(
    private val view: ChatSessionHistoryView,
) : DismissListener {
    override fun onDismiss() {
        view.scrollEnabled = true
        view.viewPager.setPagingEnabled(true)
        view.refreshLayout.isEnabled = true
    }
}
