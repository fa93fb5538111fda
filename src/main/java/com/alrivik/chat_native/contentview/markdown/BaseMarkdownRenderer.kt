/*
 * Abstract base for chat markdown renderers: it holds the Markwon adapter, the Markwon instance
 * and an optional cache key, and subclasses supply the suspending render step.
 */
package com.alrivik.chat_native.contentview.markdown

import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import io.noties.markwon.Markwon
import io.noties.markwon.recycler.opt.MarkwonAdapter

abstract class BaseMarkdownRenderer(
    override val adapter: MarkwonAdapter,
    val markwon: Markwon,
    val cacheKey: String?
) : CardAdapterHolder {

    abstract override suspend fun render(text: String, force: Boolean, isFinal: Boolean, cache: Boolean)

    fun bindCard(card: CardViewModel2?) {
    }
}
