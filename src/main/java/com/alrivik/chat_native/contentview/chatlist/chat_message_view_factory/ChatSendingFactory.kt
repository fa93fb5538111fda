/*
 * Supplies the chat list with the view and view model for messages of the sending factory's
 * supported types. The view is an empty placeholder that binds nothing. The view model is a
 * DefaultChatCardViewModel. createViewModel wraps the message meta, together with this factory's
 * viewType, in a ChatMessageContext before building that model.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageConfig
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.ChatMessageViewFactory
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.DefaultChatCardViewModel
import kotlinx.coroutines.CoroutineScope

class ChatSendingFactory(viewType: Int) : ChatMessageViewFactory(viewType) {

    override fun getSupportedTypes(): List<String> {
        return ChatQAItemDef.SendingChatMessageFactory.supportMessageList
    }

    /**
     * Returns true for every meta without looking at it.
     */
    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        return true
    }

    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        return ChatSendingView(context, lifecycle)
    }

    override fun createViewModel(
        scope: CoroutineScope,
        qaContainer: ChatQAContainerViewModel,
        messageMeta: ChatMessageMeta,
        chatQA: ChatListViewModelContract
    ): BaseChatMessageViewModel {
        // Uses a fresh default ChatMessageConfig, so nothing from the message changes the config
        // passed to the card view model.
        val metaData = ChatMessageContext(viewType, messageMeta, ChatMessageConfig())
        return DefaultChatCardViewModel(scope, qaContainer, metaData, chatQA)
    }

    class ChatSendingView(context: Context, viewHolderLifecycle: Lifecycle?) :
        BaseChatMessageView<DefaultChatCardViewModel>(context, viewHolderLifecycle) {

        // The sending placeholder has no content to bind.
        override fun onBind(viewModel: DefaultChatCardViewModel) {
        }

        /**
         * Nothing to release, because onBind keeps no state.
         */
        override fun onRecycle() {
        }
    }

}
