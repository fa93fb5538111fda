/*
 * Makes EmptyPlainMessageView instances and DefaultChatCardViewModel models for question messages
 * whose type is in ChatQAItemDef.EmptyPlainSendQAItemFactory.supportMessageList. The accept rule
 * and the bare ChatMessageConfig match the command and request text factories. Only the supported
 * list, the view class and the view model class differ. Each create call returns a new object.
 */
package chat.messagefactory

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.CardType
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.ChatMessageViewFactory
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatMessageConfig
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.DefaultChatCardViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.EmptyPlainMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import kotlinx.coroutines.CoroutineScope

class EmptyPlainViewFactory(viewType: Int) : ChatMessageViewFactory(viewType) {

    override fun getSupportedTypes(): List<String> {
        return ChatQAItemDef.EmptyPlainSendQAItemFactory.supportMessageList
    }

    /**
     * True only when cardType is CardType.QUESTION, so an ANSWER meta is rejected even if its type
     * is supported.
     */
    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        return messageMeta.cardType == CardType.QUESTION
    }

    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        return EmptyPlainMessageView(context, lifecycle)
    }

    override fun createViewModel(
        scope: CoroutineScope,
        qaContainer: ChatQAContainerViewModel,
        messageMeta: ChatMessageMeta,
        chatQA: ChatListViewModelContract
    ): BaseChatMessageViewModel {
        // Uses a bare ChatMessageConfig() instead of ChatListLayoutFactory.createDefaultConfig(),
        // so this context does not get the default layout config.
        return DefaultChatCardViewModel(
            scope,
            qaContainer,
            ChatMessageContext(viewType, messageMeta, ChatMessageConfig()),
            chatQA
        )
    }
}
