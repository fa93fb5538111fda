package com.alrivik.chat_native.contentview.markdown.card.doc.manager

/**
 * What a document card's loading view manager offers its content manager: hiding the loading
 * view, by default without animation.
 */
interface BookCaptureProcessor {
    fun hideLoading(animated: Boolean = false)
}
