/*
 * Registers the inline web reference source card: it pairs that card definition with
 * WebRefSourceCardHolder and builds each view model from a load's source sequence.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class WebRefSourceCardFactory : ChatCardFactory2<WebRefSourceViewModel>() {
    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.WebRefSourceInline
    }

    override fun createHolder(
        layout: FrameLayout,
        blockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<WebRefSourceViewModel> {
        return WebRefSourceCardHolder(layout, blockHandler)
    }

    override fun createViewModel(load: MessageMultiLoad): WebRefSourceViewModel {
        // Throws if the load has no sourceSeq, so only loads carrying one may reach this factory.
        return WebRefSourceViewModel(load.sourceSeq!!)
    }
}
