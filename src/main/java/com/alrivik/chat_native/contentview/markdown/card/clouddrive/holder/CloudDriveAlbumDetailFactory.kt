/*
 * Registers the album detail card. getCardDef names its card type, createHolder builds a
 * CloudDriveAlbumDetailHolder inside the given parent, and createViewModel builds the matching
 * CloudDriveAlbumDetailViewModel keyed by the message's sourceSeq.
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

class CloudDriveAlbumDetailFactory : ChatCardFactory() {
    override fun getCardDef(): CardTypeInfo = ChatCardDef.CloudDriveAlbumDetail

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<*> {
        return CloudDriveAlbumDetailHolder(parent, quarkCustomBlockHandler)
    }

    override fun createViewModel(data: MessageMultiLoad): CardViewModel {
        // The !! makes creation fail with NullPointerException for a message without sourceSeq.
        // Both configuration calls get true before the model is returned.
        return CloudDriveAlbumDetailViewModel(data.sourceSeq!!).apply {
            createActivityRights(true)
            centerViewManipulator(true)
        }
    }
}
