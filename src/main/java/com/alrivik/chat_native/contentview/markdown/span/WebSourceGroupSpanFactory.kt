package com.alrivik.chat_native.contentview.markdown.span

import android.content.Context
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCardInlineSpan
import com.alrivik.chat_native.contentview.markdown.SpanViewModelProvider
import com.alrivik.chat_native.contentview.markdown.card.ChatInlineSpanType

/** Makes the web-source badges of an answer: their data and their spans. */
class WebSourceGroupSpanFactory : CardSpanFactory<CardViewModel>() {

    override fun getName(): String = ChatInlineSpanType.SOURCE_GROUP_WEB.type

    /** The badge's data, read from the load's content. */
    override fun createViewModel(multiLoad: MessageMultiLoad): CardViewModel =
        CardViewModel().apply { updateContent(multiLoad) }

    override fun createSpan(
        span: String,
        context: Context,
        viewModelProvider: SpanViewModelProvider
    ): QuarkCardInlineSpan<CardViewModel> = WebSourceGroupSpan(span, context, viewModelProvider)
}
