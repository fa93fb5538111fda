/*
 * Creates debug views for message types listed in
 * ChatQAItemDef.DebugAnswerFactory.supportMessageList, but only while ChatListView reports debug
 * mode. A DebugMessageView is paired with a WidgetStateViewModel whose context holds the factory's
 * viewType, the meta and the layout factory's default config. Acceptance depends on a global flag
 * rather than on the meta, so the same message can be accepted or rejected depending on when it is
 * checked.
 */
package chat.messagefactory

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.ChatMessageViewFactory
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatListLayoutFactory
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.WidgetStateViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.DebugMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import com.alrivik.chat_native.contentview.chatlist.ui.ChatListView
import kotlinx.coroutines.CoroutineScope

class DebugViewFactory(viewType: Int) : ChatMessageViewFactory(viewType) {

    override fun getSupportedTypes(): List<String> {
        return ChatQAItemDef.DebugAnswerFactory.supportMessageList
    }

    /**
     * Ignores messageMeta entirely. The result follows ChatListView.Companion.isDebugMode() at
     * call time, so with debug mode off every message is rejected, whatever its type.
     */
    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        return ChatListView.Companion.isDebugMode()
    }

    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        return DebugMessageView(context, lifecycle)
    }

    override fun createViewModel(
        scope: CoroutineScope,
        qaContainer: ChatQAContainerViewModel,
        messageMeta: ChatMessageMeta,
        chatQA: ChatListViewModelContract
    ): BaseChatMessageViewModel {
        // The model is the general WidgetStateViewModel, and the layout uses the default config.
        return WidgetStateViewModel(
            scope,
            qaContainer,
            ChatMessageContext(
                viewType,
                messageMeta,
                ChatListLayoutFactory.createDefaultConfig()
            ),
            chatQA
        )
    }
}
