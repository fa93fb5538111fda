/*
 * Supplies the card definition, view model and holder for the CloudDriveMelvoNor card type,
 * passing each message's source sequence into a fresh view model.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory2

class CloudDriveMelvoNorFactory : ChatCardFactory2<CardViewModel2>() {

    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // No interactive or persistent flags are set here, and the !! throws when sourceSeq is
        // null.
        return CloudDriveMelvoNorCardViewModel(data.sourceSeq!!)
    }

    override fun createHolder(parent: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler) =
        CloudDriveMelvoNorCardHolder(parent, quarkCustomBlockHandler)

    override fun getCardDef() = ChatCardDef.CloudDriveMelvoNor
}
