/*
 * Handles taps and long presses on history items. A long press opens the popup menu at the touch
 * point and turns off pull-to-refresh. A tap logs a session click and opens the session according
 * to its origin id.
 */
package com.alrivik.chat_native.history.more

import android.view.View
import com.alrivik.chat.config.PendingState
import com.alrivik.chat_native.history.ChatHistorySessionData

class ChatHistoryItemClickListener(
    private val window: MoreChatHistoryListWindow
) : AccountLoadCallback {
    override fun onItemLongPress(index: Int, itemView: View, data: ChatHistorySessionData, x: Float, y: Float) {
        val location = IntArray(2)
        itemView.getLocationOnScreen(location)
        // The popup is placed at the touch coordinates passed in, truncated to whole pixels.
        window.popDialog.showAt(intArrayOf(x.toInt(), y.toInt()))
        // The title edit callback later reads selectedIndex to find and redraw the row. Swipe
        // stays off until PopDismissListener turns it back on.
        window.selectedIndex = index
        window.swipeEnabled = false
        window.swipeRefreshLayout.isEnabled = false
    }

    override fun onItemClick(index: Int, data: ChatHistorySessionData) {
        ChatHistoryTracker.trackSessionClick(
            "chat_list", "ai_camera_history",
            data.sessionId
        )
        // A null originData or any id that matches neither key falls through to the H5 page.
        when (data.originData?.id) {
            PendingState.aiTrack.key -> window.jumpAiTrack(data)
            PendingState.nativeEntry.key -> window.jumpNative(data)
            else -> {
                window.jumpH5(data)
            }
        }
    }
}
