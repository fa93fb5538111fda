package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory2
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.CardTypeInfo

class CloudDriveAiAgreementFactory : ChatCardFactory2<CardViewModel2>() {
    override fun getCardDef(): CardTypeInfo = ChatCardDef.CloudDriveAiAgreement

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return AiAgreementCardHolder(parent, quarkCustomBlockHandler)
    }

    override fun createViewModel(data: MessageMultiLoad): CardViewModel {
        // The !! throws NullPointerException when the message has no sourceSeq. Unlike the search
        // and album cards, this one is not bound on create and turns off feedback (reject) and
        // edit.
        return AiAgreementViewModel(data.sourceSeq!!).apply {
            setBindOnCreate(false)
            setShowFeedback(false)
            setAllowEdit(false)
            setBindOnHistory(true)
        }
    }
}
