/*
 * Builds RequestTextMessageView views and RequestTextMessageViewModel models for question messages
 * whose type appears in ChatQAItemDef.RequestTextQAItemFactory.supportMessageList. accepts checks
 * only the card type and does not consult the supported list, which only getSupportedTypes
 * returns. The model context combines a bare ChatMessageConfig() with the meta and the
 * constructor's viewType.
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
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.RequestTextMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.RequestTextMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import kotlinx.coroutines.CoroutineScope

class RequestTextViewFactory(viewType: Int) : ChatMessageViewFactory(viewType) {

    override fun getSupportedTypes(): List<String> {
        return ChatQAItemDef.RequestTextQAItemFactory.supportMessageList
    }

    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        // Returns false for every card type other than CardType.QUESTION.
        return messageMeta.cardType == CardType.QUESTION
    }

    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
       // Returns a new view on each call, passing on the lifecycle as given, even when it is null.
       return RequestTextMessageView(context, lifecycle)
    }

    override fun createViewModel(
        scope: CoroutineScope,
        qaContainer: ChatQAContainerViewModel,
        messageMeta: ChatMessageMeta,
        chatQA: ChatListViewModelContract
    ): BaseChatMessageViewModel {
        // scope, qaContainer and chatQA are passed through unchanged. Only messageMeta is wrapped,
        // together with viewType, in the ChatMessageContext.
        return RequestTextMessageViewModel(
            scope,
            qaContainer,
            ChatMessageContext(viewType, messageMeta, ChatMessageConfig()),
            chatQA
        )
    }
}
