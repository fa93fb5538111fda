/*
 * Builds DebugMessageView and StreamingMessageViewModel pairs for the keys listed under
 * ChatQAItemDef.DebugAnswerFactory. Its accept decision ignores the message and follows the global
 * ChatListView.isEnableBottomToolbar flag. The same meta can therefore be accepted or refused,
 * depending on the flag's value when accepts is called.
 */
package app.chat.factory

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListConfigProvider
import com.alrivik.chat_native.contentview.chatlist.ChatMessageHandler
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.StreamingMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.DebugMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import com.alrivik.chat_native.contentview.chatlist.ui.ChatListView
import kotlinx.coroutines.CoroutineScope

/**
 * type is kept by ChatMessageHandler and reused as the context's type in createViewModel.
 */
class DebugMessageFactory(type: Int) : ChatMessageHandler(type) {
    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        return DebugMessageView(context, lifecycle)
    }

    override fun createViewModel(
        scope: CoroutineScope,
        model: ChatQAContainerViewModel,
        messageMeta: ChatMessageMeta,
        chatQA: ChatListViewModelContract
    ): BaseChatMessageViewModel {
        // The view model gets a context that carries the constructor's type, the given meta and a
        // config from createDefaultConfig. The scope, the container model and chatQA are passed
        // through unchanged.
        return StreamingMessageViewModel(
            scope, model, ChatMessageContext(
                type,
                messageMeta,
                ChatListConfigProvider.createDefaultConfig()
            ), chatQA
        )
    }

    override fun getSupportedKeys(): List<String> {
        return ChatQAItemDef.DebugAnswerFactory.supportMessageList
    }

    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        // The flag is read on every call, so changing it affects later decisions. While it is
        // false, this handler declines every message.
        return ChatListView.isEnableBottomToolbar
    }
}
