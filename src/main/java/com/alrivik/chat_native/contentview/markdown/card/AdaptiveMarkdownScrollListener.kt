/*
 * Refreshes the top overlay on each scroll and, once rendering is done, can snap the markdown list
 * back to its first item.
 */
package com.alrivik.chat_native.contentview.markdown.card

import androidx.recyclerview.widget.RecyclerView

class AdaptiveMarkdownScrollListener(private val win: AdaptiveMarkdownView) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        win.updateTopOverlayVisibility()
        // Only downward scrolls (dy > 0) trigger the snap, and only when scroll-to-top was
        // requested.
        if (win.scrollTopOnComplete && win.renderDone && dy > 0) {
            win.markdownView.scrollToPosition(0)
        }
    }
}
