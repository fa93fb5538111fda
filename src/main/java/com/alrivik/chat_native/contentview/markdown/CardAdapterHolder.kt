package com.alrivik.chat_native.contentview.markdown

import io.noties.markwon.recycler.opt.MarkwonAdapter

/**
 * Renders markdown text into the items of a list adapter: the renderer a markdown widget keeps
 * and shows through [adapter]. [BaseMarkdownRenderer] is the one that does the work.
 */
interface CardAdapterHolder {
    /** The adapter that holds the rendered blocks; a list view shows it. */
    val adapter: MarkwonAdapter

    /**
     * Renders [text]. [force] renders again even when the text is unchanged, [isFinal] tells the
     * text is complete and [cache] lets the parsed nodes be kept for the next render.
     */
    suspend fun render(text: String, force: Boolean = false, isFinal: Boolean, cache: Boolean = true)
}
