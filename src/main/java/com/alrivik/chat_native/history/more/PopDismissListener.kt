/*
 * Re-enables pull-to-refresh when the item popup closes, undoing what the long-press handler
 * turned off.
 */
package com.alrivik.chat_native.history.more

import popup.PopupDismissCallback

class PopDismissListener(private val window: MoreChatHistoryListWindow) : PopupDismissCallback {

    override fun onDismiss() {
        window.swipeEnabled = true
        window.swipeRefreshLayout.isEnabled = true
    }
}
