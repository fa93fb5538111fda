/*
 * When a list scroll comes to rest, tells the input bar's list state via onScrollIdle before the
 * state helper checks the scroll against that updated state.
 */
package com.alrivik.chat_native.input

import androidx.recyclerview.widget.RecyclerView

/**
 * scroll listener for chat editor
 */
class ChatEditorScrollListener internal constructor(private val layer: ChatEditorLayer) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            layer.inputBarModel.getListState().onScrollIdle()
            layer.chatStateHelper.checkScrollState(recyclerView, layer.inputBarModel.getListState())
        }
    }
}
