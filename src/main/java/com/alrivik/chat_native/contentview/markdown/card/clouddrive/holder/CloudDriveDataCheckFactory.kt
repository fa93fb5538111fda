/*
 * Registers the cloud-drive data-check card type by mapping ChatCardDef.CloudDriveDataCheck to a
 * CloudDriveDataCheckViewModel, built from the message load, and to a CloudDriveDataCheckHolder
 * that renders it.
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

class CloudDriveDataCheckFactory: ChatCardFactory2<CardViewModel2>() {

    override fun getCardDef(): CardTypeInfo = ChatCardDef.CloudDriveDataCheck

    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // sourceSeq is force-unwrapped, so a load without one throws here; the view model also
        // gets no bottom padding, with canBeExpanded and autoUpdateExpandStates set to true.
        return CloudDriveDataCheckViewModel(data.sourceSeq!!).apply {
            hasBottomPadding = false
            autoUpdateExpandStates = true
            canBeExpanded = true
        }
    }

    override fun createHolder(parent: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> {
        return CloudDriveDataCheckHolder(parent, quarkCustomBlockHandler)
    }
}
