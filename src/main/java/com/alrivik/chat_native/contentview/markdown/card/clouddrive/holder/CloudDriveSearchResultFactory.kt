/*
 * Registers the search result card. getCardDef gives its card type, createHolder builds a
 * CloudDriveSearchResultCardHolder in the parent, and createViewModel builds a
 * CloudDriveSearchResultViewModel for the message's sourceSeq.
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

class CloudDriveSearchResultFactory : ChatCardFactory() {
    override fun getCardDef(): CardTypeInfo = ChatCardDef.CloudDriveSearchResult

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<*> {
        return CloudDriveSearchResultCardHolder(parent, quarkCustomBlockHandler)
    }

    override fun createViewModel(data: MessageMultiLoad): CardViewModel {
        // sourceSeq must be non-null, or the !! throws NullPointerException. The model gets the
        // same two true settings as the album detail card before it is returned.
        return CloudDriveSearchResultViewModel(data.sourceSeq!!).apply {
            createActivityRights(true)
            centerViewManipulator(true)
        }
    }
}
