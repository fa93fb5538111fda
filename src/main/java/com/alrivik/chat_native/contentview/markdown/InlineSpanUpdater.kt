/*
 * Delivers updated card data to the observer registered under sourceSeq. If no observer is
 * registered, nothing happens, and any exception the observer throws is logged at info level
 * instead of being propagated.
 */
package com.alrivik.chat_native.contentview.markdown

import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.contentview.markdown.span.CardData

internal suspend fun QuarkCustomBlockHandler.notifyInlineSpansDataChanged(
    sourceSeq: String,
    inlineSpanViewModel: CardData
) {
    try {
        inlineSpanObservers[sourceSeq]?.onViewModelReady(sourceSeq, inlineSpanViewModel)
    } catch (e: Exception) {
        TraceLogger2.i("QuarkBlockHandler", "notifyInlineSpansDataChanged error, Failed to notify inlineSpanDataUpdated. Error: ${e.message}")
    }
}
