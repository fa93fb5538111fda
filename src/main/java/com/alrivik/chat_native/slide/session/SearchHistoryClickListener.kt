/*
 * On a debounced click that passes the login check, sends a message to open the chat
 * search-history window. It passes a listener that jumps back to the chosen topic when search
 * reports a position.
 */
package com.alrivik.chat_native.slide.session

import android.view.View
import chat.bridge.SearchHistoryParams
import chat.bridge.StatusListener
import chatlogin.LoginCheck
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.alrivik.chat_native.slide.topic.TopicEvent
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus

class SearchHistoryClickListener(
    private val chatView: ChatSessionHistoryView
) : ViewUtils.DebouncedClickListener() {

    override fun onDebouncedClick(v: View?) {
        chatView.chatVModel.getInputState().checkLogin(LoginCheck.NoCheck) {
            // A false login result aborts, so no analytics or message is sent.
            if (!it) return@checkLogin

            chatView.chatContext.analytics().logSearchClick()
            val listener = SearchHistoryPositionListener(chatView)
            chatView.hideTip()
            MessageBus.instance().sendMessage(
                MessageDef.MSG_OPEN_CHAT_SEARCH_HISTORY_WINDOW,
                0,
                0,
                SearchHistoryParams(chatView.chatContext.buildBaseParams().mapValues { it.value.orEmpty() }, listener)
            )
        }
    }

    class SearchHistoryPositionListener(
        private val chatView: ChatSessionHistoryView
    ) : StatusListener {
        /**
         * index is unused; the pager returns to its first page before the topic is located by pos.
         */
        override fun onStatusChanged(pos: String, index: Int) {
            chatView.viewPager.resetToFirstPage()
            chatView.chatVModel.dispatchEvent(TopicEvent.LocateTopic(pos))
        }
    }
}
