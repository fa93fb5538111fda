package viewmodelkey

import com.alrivik.chat_native.contentview.ChatContentModel
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel2
import com.alrivik.chat_native.contentview.chatlist.ChatInterestViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatScrollViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatSessionViewModel
import com.alrivik.chat_native.contentview.chatlist.ScopedComponent
import com.alrivik.chat_native.contentview.chatlist.SingleSessionChatListViewModel

/**
 * The view models of a chat content tree, each found by its class name as tag: the children that
 * ChatContentModel creates, and Content, the root itself. key() gives the typed key that
 * lazyViewModel takes, so the lazy value has the view model's own type.
 */
sealed class ChatViewModelKey<T : ScopedComponent>(val type: Class<T>) {

    object ChatList : ChatViewModelKey<SingleSessionChatListViewModel>(SingleSessionChatListViewModel::class.java)

    object Session : ChatViewModelKey<ChatSessionViewModel>(ChatSessionViewModel::class.java)

    object Interest : ChatViewModelKey<ChatInterestViewModel>(ChatInterestViewModel::class.java)

    object Scroll : ChatViewModelKey<ChatScrollViewModel>(ChatScrollViewModel::class.java)

    object Content : ChatViewModelKey<ChatContentModel>(ChatContentModel::class.java)

    fun key(): ChatViewModelKey<T> = this
}

/** The view model of [key] in this tree, looked up on first access. */
fun <T : ScopedComponent> BaseChatMessageViewModel2.lazyViewModel(key: ChatViewModelKey<T>): Lazy<T> =
    lazyChildViewModel(key.type)
