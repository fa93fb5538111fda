/*
 * Builds the timestamp title row in the chat list. createView returns a TimeTitleView, and
 * createViewModel returns a TimestampChatViewModel whose ChatMessageContext carries viewType, the
 * message meta and a new ChatMessageConfig. Unlike the handler classes in this package, it extends
 * ChatMessageViewFactory, reports its list through getSupportedTypes, and its accepts puts no
 * condition on the meta. Every method still hands the call to the companion hook first when
 * InstrumentAPI reports support for that method's id.
 */
package app.chat.factory

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatMessageConfig
import com.alrivik.chat_native.contentview.chatlist.ChatMessageViewFactory
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.TimestampChatViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.TimeTitleView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import kotlinx.coroutines.CoroutineScope

/**
 * The number given to the base class is the ordinal of ChatQAItemDef.TimeTitleItemFactory, not a
 * value the caller passes in as with the handler classes.
 */
class TimeTitleFactory : ChatMessageViewFactory(ChatQAItemDef.TimeTitleItemFactory.ordinal) {
    companion object {
        // Surgeon hotfix hook; when it supports a method, the call is dispatched to it.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        // A local copy of the hook keeps the check and the dispatch on one instance.
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, context, lifecycle)) as BaseChatMessageView<*>
        }
        return TimeTitleView(context, lifecycle)
    }

    override fun createViewModel(scope: CoroutineScope, qaContainer: ChatQAContainerViewModel, messageMeta: ChatMessageMeta, chatQA: ChatListViewModelContract): BaseChatMessageViewModel {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "4")) {
            return surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, scope, qaContainer, messageMeta, chatQA)) as BaseChatMessageViewModel
        }
        // viewType is read from the ChatMessageViewFactory base, where the handler classes read
        // type instead.
        return TimestampChatViewModel(
            scope, qaContainer, ChatMessageContext(viewType, messageMeta, ChatMessageConfig()), chatQA
        )
    }

    override fun getSupportedTypes(): List<String> {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as List<String>
        }
        // The list comes from the same TimeTitleItemFactory entry whose ordinal is passed to the
        // base class.
        return ChatQAItemDef.TimeTitleItemFactory.supportMessageList
    }

    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            return surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, messageMeta)) as Boolean
        }
        // Without a hook, every meta is accepted whatever its cardType, so this factory never
        // rejects a message on its own.
        return true
    }
}
