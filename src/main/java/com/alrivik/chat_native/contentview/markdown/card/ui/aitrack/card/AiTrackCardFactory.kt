package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardTypeInfo
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory2

/**
 * Makes the tracking card ("ai_track") of an answer: an [AiTrackCardViewModel] shown by an
 * [AiTrackCardHolder], which binds any card view model.
 */
class AiTrackCardFactory : ChatCardFactory2<CardViewModel2>() {

    /** Throws NullPointerException when the load has no sourceSeq. */
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 =
        AiTrackCardViewModel(load.sourceSeq!!)

    override fun createHolder(
        container: FrameLayout,
        blockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> = AiTrackCardHolder(container, blockHandler)

    override fun getCardDef(): CardTypeInfo = ChatCardDef.AiTrack
}
