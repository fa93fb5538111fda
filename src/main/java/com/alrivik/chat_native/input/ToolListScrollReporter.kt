package com.alrivik.chat_native.input

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat_native.input.model.ToolListState

/**
 * Reports the tool list of the chat editor as it comes to rest after a scroll: the scroll itself
 * once, then each tool that is now in view and was not reported before.
 */
internal class ToolListScrollReporter(private val layer: ChatEditorLayer) {
    private var scrollReported = false

    fun checkScrollState(recyclerView: RecyclerView, state: ToolListState) {
        val tracker = layer.inputBarModel.inputTracker
        if (state.scrolled && !scrollReported) {
            scrollReported = true
            tracker.reportActionbarScrollClick()
        }
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return
        }
        val items = layer.toolItems()
        for (position in first..last) {
            val item = items.getOrNull(position) ?: continue
            if (state.markReported(position)) {
                tracker.reportActionbarDisplay(item.title.orEmpty(), position)
            }
        }
    }
}
