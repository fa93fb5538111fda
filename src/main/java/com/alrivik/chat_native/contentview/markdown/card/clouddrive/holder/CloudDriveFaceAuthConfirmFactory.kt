/*
 * Builds the view model and the holder for the face-recognition confirmation card, and names its
 * card definition. Each message gets a fresh view model keyed by its source sequence, and the
 * holder is built from a parent layout and a block handler.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory2

class CloudDriveFaceAuthConfirmFactory : ChatCardFactory2<CloudDriveFaceAuthCardViewModel>() {

    override fun createViewModel(data: MessageMultiLoad): CloudDriveFaceAuthCardViewModel {
        // The !! throws when the message has no sourceSeq.
        return CloudDriveFaceAuthCardViewModel(data.sourceSeq!!).apply {
            // Both flags are set on the new view model before it is returned.
            setInteractive(true)
            setPersistent(true)
        }
    }

    override fun createHolder(parent: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler) =
        CloudDriveFaceAuthConfirmHolder(parent, quarkCustomBlockHandler)

    override fun getCardDef() = ChatCardDef.CloudDriveFaceAuthConfirm
}
