/*
 * Stands in for messages whose type has no dedicated card. It marks itself fully rendered on
 * construction and exposes a text flow that states the message is unsupported and shows the meta
 * type, the QA status and the current content.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageConfig
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.MessageData2
import com.alrivik.chat_native.contentview.chatlist.RenderState
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import com.alrivik.chat_native.contentview.data_model.ChatQAData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class UnSupportMessageViewModel(
    scope: CoroutineScope,
    qaContainer: ChatQAContainerViewModel, messageMeta: ChatMessageMeta, chatQA: ChatListViewModelContract,
) : BaseChatMessageViewModel(
    scope,
    qaContainer,
    ChatMessageContext(
        ChatQAItemDef.UnSupportQAItemFactory.ordinal, messageMeta,
        ChatMessageConfig()
    ),
    chatQA
) {

    /**
     * Rendering is set to COMPLETE right away rather than after content updates.
     */
    init {
        setRenderState(RenderState.COMPLETE)
    }

    companion object {
        /**
         * Compares only the content field; two null items, or two items whose content is null,
         * count as the same.
         */
        @JvmStatic
        fun isSameContent(
            oldItem: MessageData2?, newItem: MessageData2?
        ): Boolean {
            return oldItem?.content == newItem?.content
        }
    }

    /**
     * New text is produced only when the content changes, so a status change alone does not update
     * the text; the status is read at each emission and at setup, which requires chatQA.state to
     * hold ChatQAData or the cast throws. The upstream is collected only while someone subscribes.
     */
    val contentFlow2: StateFlow<String> = contentStateFlow.distinctUntilChanged(::isSameContent).map { value ->
        "不支持的消息类型\ntype: ${messageMeta.type} \nstate: ${(chatQA.state.value as ChatQAData).status}\ncontent: $value"
    }.stateIn(
        this.scope, SharingStarted.WhileSubscribed(),
        "不支持的消息类型\ntype: ${messageMeta.type} " +
                "\nstate: ${(chatQA.state.value as ChatQAData).status}" +
                "\ncontent:"
    )
}
