/*
 * Registers the answer-example card type. It supplies the type key, builds a
 * CloudDriveAnswerExampleModel from a message load, and wraps a given FrameLayout in a
 * CloudDriveAnswerExampleCardHolder, so this card's model and holder always come as a matching
 * pair.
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

class CloudDriveAnswerExampleCardFactory : ChatCardFactory() {

    override fun getCardType(): CardTypeInfo = ChatCardDef.CloudDriveAnswerExample

    override fun createModel(load: MessageMultiLoad): CardViewModel {
        // Requires load.sourceSeq to be non-null; a null value throws here before any model is
        // created.
        return CloudDriveAnswerExampleModel(load.sourceSeq!!)
    }

    override fun createHolder(
        layout: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<*> {
        return CloudDriveAnswerExampleCardHolder(layout, quarkCustomBlockHandler)
    }
}
