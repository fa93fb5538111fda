/*
 * Handles answer messages whose type is in ChatQAItemDef.NormalAnswerFactory.supportMessageList,
 * rendering them with a MarkDownMessageView backed by a MarkDownMessageViewModel. It is the only
 * one of these factories that checks for ANSWER cards; the others check for QUESTION cards or a
 * global flag, or accept everything. The view model's context pairs the meta with the
 * constructor's viewType and the layout factory's default config.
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
import com.alrivik.chat_native.contentview.chatlist.ChatListLayoutFactory
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.MarkDownMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import kotlinx.coroutines.CoroutineScope

class MarkDownViewFactory(viewType: Int) : ChatMessageViewFactory(viewType) {

    override fun getSupportedTypes(): List<String> {
        return ChatQAItemDef.NormalAnswerFactory.supportMessageList
    }

    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        // Only CardType.ANSWER passes, so a QUESTION card carrying a supported type is rejected.
        return messageMeta.cardType == CardType.ANSWER
    }

    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        // The view's type argument is fixed to MarkDownMessageViewModel, the class createViewModel
        // returns. The declared return type BaseChatMessageView<*> hides that argument from
        // callers.
        return MarkDownMessageView<MarkDownMessageViewModel>(context, lifecycle)
    }

    override fun createViewModel(
        scope: CoroutineScope,
        qaContainer: ChatQAContainerViewModel,
        messageMeta: ChatMessageMeta,
        chatQA: ChatListViewModelContract
    ): BaseChatMessageViewModel {
        // The default layout config applies here, as in the audit and debug factories, not the
        // bare config used for question cards.
        return MarkDownMessageViewModel(
            scope,
            qaContainer,
            ChatMessageContext(viewType, messageMeta, ChatListLayoutFactory.createDefaultConfig()),
            chatQA
        )
    }
}
