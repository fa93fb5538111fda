/*
 * Builds the view and view model for message types listed in
 * ChatQAItemDef.AuditErrorMessageFactory.supportMessageList, pairing an AuditErrorMessageView with
 * an AuditErrorViewModel. Unlike the card-type checks in the sibling factories, accepts places no
 * condition on the message meta. The view model's ChatMessageContext carries the viewType given to
 * the constructor, so the view and the view model from one factory share that number.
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
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.AuditErrorViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.AuditErrorMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import kotlinx.coroutines.CoroutineScope

class AuditErrorViewFactory(viewType: Int) : ChatMessageViewFactory(viewType) {

    override fun getSupportedTypes(): List<String> {
        return ChatQAItemDef.AuditErrorMessageFactory.supportMessageList
    }

    /**
     * Returns true for every meta, whatever its card type, so this factory takes any message whose
     * type is in the supported list.
     */
    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        return true
    }

    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        return AuditErrorMessageView(context, lifecycle)
    }

    override fun createViewModel(
        scope: CoroutineScope,
        qaContainer: ChatQAContainerViewModel,
        messageMeta: ChatMessageMeta,
        chatQA: ChatListViewModelContract
    ): BaseChatMessageViewModel {
        // The context is built with ChatListLayoutFactory.createDefaultConfig() rather than a bare
        // ChatMessageConfig(), unlike the question-card factories.
        return AuditErrorViewModel(
            scope,
            qaContainer,
            ChatMessageContext(viewType, messageMeta, ChatListLayoutFactory.createDefaultConfig()),
            chatQA
        )
    }
}
