package com.alrivik.chat_native.slide.session

import android.view.View
import chat.bridge.ChatMoreHistoryOpenParams
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus

/**
 * The "more sessions" strip under the session list: opens the full history window with the chat's
 * base stat params, closes any tip and puts the pager back on its first page once the window is up.
 */
class MoreSessionClickListener(
    private val chatView: ChatSessionHistoryView
) : ViewUtils.DebouncedClickListener() {

    override fun onDebouncedClick(view: View?) {
        val openParams = ChatMoreHistoryOpenParams(
            chatView.chatContext.biz,
            HashMap<String?, String?>(chatView.chatContext.buildBaseParams())
        )
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CHAT_MORE_HISTORY_WINDOW, 0, 0, openParams)
        chatView.hideTip()
        // Resets the pager 500 ms later, after the history window has opened over it.
        chatView.postDelayed({ chatView.viewPager.resetToFirstPage() }, 500)
    }
}
