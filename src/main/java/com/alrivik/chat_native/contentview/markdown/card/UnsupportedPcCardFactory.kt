/*
 * Binds the NotSupportCardForPC card type to an UnsupportedPcCardView holder and to an
 * UnsupportedCardViewModel keyed by the message's sourceSeq.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class UnsupportedPcCardFactory : ChatCardFactory2<UnsupportedCardViewModel>() {

    override fun getCardDef(): CardTypeInfo = ChatCardDef.NotSupportCardForPC

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<UnsupportedCardViewModel> {
        return UnsupportedPcCardView(parent, quarkCustomBlockHandler)
    }

    override fun createViewModel(data: MessageMultiLoad): UnsupportedCardViewModel {
        // A null sourceSeq throws NullPointerException through !!.
        return UnsupportedCardViewModel(data.sourceSeq!!)
    }
}
