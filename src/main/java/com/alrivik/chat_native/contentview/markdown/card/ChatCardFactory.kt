/*
 * Builds client-action cards. The factory reports its card type, makes one ClientActionCardModel
 * per message, and makes a ClientActionCardHolder inside the given parent to display it.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class ChatCardFactory : ChatCardFactory2<ClientActionCardModel>() {

    override fun getCardDef(): CardTypeInfo = ChatCardDef.QWenClientAction

    public override fun createViewModel(data: MessageMultiLoad): ClientActionCardModel {
        // sourceSeq must be non-null here, or the `!!` throws a NullPointerException.
        val cardViewModel = ClientActionCardModel(data.sourceSeq!!)
        // Every model from this factory is retryable, untitled and cacheable, whatever the message
        // holds.
        cardViewModel.isRetryEnabled = true
        cardViewModel.isShowTitle = false
        cardViewModel.isCacheable = true
        return cardViewModel
    }

    public override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler,
    ): ClientActionCardHolder {
        return ClientActionCardHolder(parent, quarkCustomBlockHandler)
    }
}
