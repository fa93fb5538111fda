/*
 * Wires up the cloud drive album card. The view model is a CloudDriveSearchCard set to auto
 * refresh and sticky. The holder is a CloudDriveAlbumCardHolder that shares the given custom block
 * handler. The card type is ChatCardDef.CloudDriveSearchAlbum.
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

class CloudDriveAlbumCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // The non-null assertion throws if the load has no sourceSeq, so this card can only be
        // created for loads that carry one.
        return CloudDriveSearchCard(load.sourceSeq!!).apply {
            setAutoRefresh(true)
            setSticky(true)
        }
    }

    override fun createHolder(
        parent: FrameLayout,
        customBlockHandler: QuarkCustomBlockHandler,
    ): ChatCardBaseHolder<CardViewModel2> {
        return CloudDriveAlbumCardHolder(parent, customBlockHandler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.CloudDriveSearchAlbum
    }

}
