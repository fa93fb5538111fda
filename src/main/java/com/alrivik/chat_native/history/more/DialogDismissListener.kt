/*
 * Re-enables the list window's scrolling and pull-to-refresh when a popup closes, undoing the lock
 * set when it opened.
 */
package com.alrivik.chat_native.history.more

import app.popup2.DismissListener

/**
 * 弹窗消失监听器。
 *
 * 说明：
 * - 在弹窗消失后，重新启用父页面滚动与下拉刷新控件
 */
class DialogDismissListener(
    private val window: MoreChatHistoryListWindow,
) : DismissListener {
    override fun onDismiss() {
        window.scrollEnabled = true
        window.swipeRefreshLayout.isEnabled = true
    }
}
