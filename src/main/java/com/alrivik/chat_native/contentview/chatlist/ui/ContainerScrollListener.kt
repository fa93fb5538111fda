/*
 * Forwards each vertical scroll of the list to the container's read-completion tracker, together
 * with the container's currently visible info.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import androidx.recyclerview.widget.RecyclerView

class ContainerScrollListener(private val container: ChatQAContainerView) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Scrolls that are only horizontal are ignored.
        if (dy != 0) {
            container.readCompletionTracker.onScrolled(container.getCurrentVisibleInfo(), dy)
        }
    }
}
