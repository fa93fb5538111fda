/*
 * Renders each non-null string from a content flow into the preview window's markdown holder,
 * passing the card's completion flag as read at the moment of that emission.
 */
package com.alrivik.chat_native.contentview.markdown.preview

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownExtensionVM
import kotlinx.coroutines.flow.FlowCollector

class MarkdownTextCollector(
    private val card: MarkDownExtensionVM,
    private val window: MarkdownPreviewWindow,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Null emissions are skipped, leaving the previous render on screen.
        if (value == null) {
            return
        }

        window.markdownHolder.render(
            value,
            card.getIsComplete().get(),
            true
        )
    }
}
