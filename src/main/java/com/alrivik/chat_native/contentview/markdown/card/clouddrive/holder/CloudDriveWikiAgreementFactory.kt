/*
 * Registers the wiki agreement card type by pairing ChatCardDef.CloudDriveWikiAgreement with a
 * WikiAgreementModel and a WikiAgreementCardHolder.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardTypeInfo
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory2

class CloudDriveWikiAgreementFactory: ChatCardFactory2<CardViewModel2>() {

    override fun getCardDef(): CardTypeInfo = ChatCardDef.CloudDriveWikiAgreement

    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // sourceSeq is force-unwrapped, so a load without one throws; unlike the data-check
        // factory, this factory sets no view-model flags.
        return WikiAgreementModel(data.sourceSeq!!)
    }

    override fun createHolder(parent: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> {
        // Each call makes a new holder, bound to the given parent and block handler.
        return WikiAgreementCardHolder(parent, quarkCustomBlockHandler)
    }
}
