package com.alrivik.chat_native.contentview.markdown.card.doc.config

import android.view.View
import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.DocCommonCardViewModel
import com.alrivik.chat_native.contentview.markdown.card.model.DocCommonContentData

/**
 * What a document card's content managers bind: the card data, its view model, the container the
 * content goes into, the card view, the block handler of the message, and a callback the manager
 * sets to render once the content is shown.
 */
class CardConfig(
    val data: DocCommonContentData,
    val viewModel: DocCommonCardViewModel,
    val layout: FrameLayout?,
    val view: View?,
    val handler: QuarkCustomBlockHandler?
) {
    /** The card data (same as [data]). */
    val content: DocCommonContentData get() = data

    var onShowCallback: (() -> Unit)? = null
        private set

    fun setOnShowCallback(callback: (() -> Unit)?) {
        onShowCallback = callback
    }
}
