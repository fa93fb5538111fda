package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.CardTypeInfo

class CloudDriveAiAgreementFactory : ChatCardFactory() {
    override fun getCardDef(): CardTypeInfo = ChatCardDef.CloudDriveAiAgreement

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<*> {
        return AiAgreementCardHolder(parent, quarkCustomBlockHandler)
    }

    override fun createViewModel(data: MessageMultiLoad): CardViewModel {
        // The !! throws NullPointerException when the message has no sourceSeq. Unlike the search
        // and album cards, this one passes false to createActivityRights and turns off reject and
        // edit.
        return AiAgreementViewModel(data.sourceSeq!!).apply {
            createActivityRights(false)
            setRejectable(false)
            setEditable(false)
            centerViewManipulator(true)
        }
    }
}
