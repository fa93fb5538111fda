/*
 * Hides itself at creation and binds nothing, so any chat item routed to this view takes no space
 * in the list, and recycling or rebinding has no state to reset.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.DefaultChatCardViewModel

class EmptyPlainMessageView @JvmOverloads constructor(
    context: Context,
    vhLifecycle: Lifecycle?
) : BaseChatMessageView<DefaultChatCardViewModel>(context, vhLifecycle) {

    override fun initViews() {
        super.initViews()
        visibility = GONE
    }

    override fun onRecycle() {
    }

    override fun onBind(viewModel: DefaultChatCardViewModel) {
    }
}
