/*
 * Handles taps and long presses on history rows. A long press opens the row popup and locks the
 * window. A tap reports the click and routes by business id.
 */
package com.alrivik.chat_native.history.more

import android.view.View
import com.alrivik.chat.config.BizType
import com.alrivik.chat_native.history.ChatHistorySessionData

/**
 * 列表项事件监听器。
 *
 * 说明：
 * - 长按项时，在触摸点显示项级弹窗菜单，同时禁用滚动与刷新防止冲突
 * - 单击项时，上报点击埋点，并根据业务类型跳转 AI 追踪、原生或 H5 会话详情页
 */
class SessionItemClickListener(private val window: MoreChatHistoryListWindow) :
    CompleteTask {

    override fun onItemLongClick(position: Int, itemView: View, data: ChatHistorySessionData, mTouchX: Float, mTouchY: Float) {
        val location = IntArray(2)
        itemView.getLocationOnScreen(location)
        // The popup is anchored at the touch point passed in, truncated to whole pixels.
        val x: Int = mTouchX.toInt()
        val y: Int = mTouchY.toInt()
        window.popDialog.show(intArrayOf(x, y))
        // Records the row so later popup actions, such as the title edit, know which entry to
        // change.
        window.selectedPosition = position
        // These stay disabled until DialogDismissListener turns them back on when the popup
        // closes.
        window.scrollEnabled = false
        window.swipeRefreshLayout.isEnabled = false
    }

    override fun onItemClick(position: Int, data: ChatHistorySessionData) {
        ChatHistoryTracker.trackSessionClick("chat_list", "ai_camera_history", data.sessionId)
        //AI 追踪历史
        if (data.originData?.bizId == BizType.aiTrackConfig().bizId) {
            window.jumpAiTrack(data)
        } else if (data.originData?.bizId == BizType.nativeChatConfig().bizId) {
            window.jumpNative(data)
        } else {
            window.jumpH5(data)
        }
    }
}
