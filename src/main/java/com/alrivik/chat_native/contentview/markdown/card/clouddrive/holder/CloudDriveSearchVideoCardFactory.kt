/*
 * Registers the search-video card type. It pairs the type key with the shared
 * CloudDriveSearchDataViewModel and CloudDriveSearchCardHolder and adds no model or holder class
 * of its own, so the card's behaviour comes from those classes plus the flags set on the model
 * here.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.CardTypeInfo

class CloudDriveSearchVideoCardFactory : ChatCardFactory() {

    override fun getCardType(): CardTypeInfo = ChatCardDef.CloudDriveSearchVideo

    override fun createModel(load: MessageMultiLoad): CardViewModel {
        // Each new model is marked visible and collapsible up front, before any content is parsed
        // into it; a null load.sourceSeq throws first.
        return CloudDriveSearchDataViewModel(load.sourceSeq!!).apply {
            setCardVisible(true)
            setCardCollapsible(true)
        }
    }

    override fun createHolder(
        layout: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<*> {
        return CloudDriveSearchCardHolder(layout, quarkCustomBlockHandler)
    }
}
