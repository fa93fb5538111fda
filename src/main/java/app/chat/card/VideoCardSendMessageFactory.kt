/*
 * Builds the chat-list view and view model for video-card send messages. The supported type
 * strings come from ChatQAItemDef.VideoCardSendChatMessageFactory, and createView returns a
 * VideoCardSendChatMessageView. The view model is the shared FileCardSendChatMessageViewModel,
 * built from a new ChatMessageContext around the message meta. accepts limits the factory to
 * QUESTION cards.
 */
package app.chat.card

import android.content.Context

import androidx.lifecycle.Lifecycle

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.CardType
import com.alrivik.chat_native.contentview.chatlist.ChatMessageConfig
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.ChatMessageViewFactory
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card.VideoCardSendChatMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef

import kotlinx.coroutines.CoroutineScope

class VideoCardSendMessageFactory(viewType: Int) : ChatMessageViewFactory(viewType) {
    override fun getSupportedTypes(): List<String> {
        return ChatQAItemDef.VideoCardSendChatMessageFactory.supportMessageList
    }

    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        return VideoCardSendChatMessageView(context, lifecycle)
    }

    override fun createViewModel(
        scope: CoroutineScope, qaContainer: ChatQAContainerViewModel, messageMeta: ChatMessageMeta, chatQA: ChatListViewModelContract
    ): BaseChatMessageViewModel {
        // Each call builds its own context with a default ChatMessageConfig. viewType is the
        // constructor argument.
        val chatMessageContext = ChatMessageContext(viewType, messageMeta, ChatMessageConfig())
        // The video view is paired with the file-card view model class, the same one the file and
        // image factories return.
        return FileCardSendChatMessageViewModel(scope, qaContainer, chatMessageContext, chatQA)
    }

    /**
     * Returns false for every card type other than QUESTION, whatever message type
     * getSupportedTypes lists.
     */
    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        return messageMeta.cardType() == CardType.QUESTION
    }
}
