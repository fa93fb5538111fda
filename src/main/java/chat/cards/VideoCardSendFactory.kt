/*
 * Supplies a chat message handler for sent video cards: createView builds a
 * VideoCardSendChatMessageView with the given lifecycle, which may be null, while createViewModel
 * returns the same FileCardSendChatMessageViewModel type the file-card handler uses, built from
 * this handler's type and the incoming meta. getSupportedKeys reports the video keys from
 * ChatQAItemDef, and accepts matches only metas whose card type is QUESTION.
 */
package chat.cards

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.CardType
import com.alrivik.chat_native.contentview.chatlist.ChatMessageConfig
import com.alrivik.chat_native.contentview.chatlist.ChatMessageHandler
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card.VideoCardSendChatMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import kotlinx.coroutines.CoroutineScope

class VideoCardSendFactory(type: Int) : ChatMessageHandler(type) {

    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        return VideoCardSendChatMessageView(context, lifecycle)
    }

    override fun createViewModel(
        scope: CoroutineScope,
        qaContainer: ChatQAContainerViewModel,
        messageMeta: ChatMessageMeta,
        chatQA: ChatListViewModelContract
    ): BaseChatMessageViewModel {
        // A new default ChatMessageConfig is made on every call; apart from the view class and the
        // key list, this handler builds its view model the same way as the file-card handler.
        val vmMeta = ChatMessageContext(type, messageMeta, ChatMessageConfig())
        return FileCardSendChatMessageViewModel(scope, qaContainer, vmMeta, chatQA)
    }


    override fun getSupportedKeys(): List<String> {
        return ChatQAItemDef.VideoCardSendChatMessageFactory.supportMessageList
    }

    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        // Returns false for every card type except QUESTION.
        return messageMeta.cardType == CardType.QUESTION
    }
}
