/*
 * Maps the cloud drive search result card type to its holder and view model, building both from
 * the parent layout, the custom block handler and the message. The message's sourceSeq must be
 * non-null, because the non-null assertion throws otherwise.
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

class CloudDriveMelvoNorCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun getCardDef(): CardTypeInfo = ChatCardDef.CloudDriveSearchResult

    override fun createHolder(parent: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> =
        CloudDriveSearchCardHolder(parent, quarkCustomBlockHandler)

    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 =
        CloudDriveSearchDataViewModel(data.sourceSeq!!)
}
