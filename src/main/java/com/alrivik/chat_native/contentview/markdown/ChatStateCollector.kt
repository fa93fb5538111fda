/*
 * Refreshes the whole markdown list once a message's QA state reaches an end state.
 */
package com.alrivik.chat_native.contentview.markdown

import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.chatlist.MessageState
import kotlinx.coroutines.flow.FlowCollector

class ChatStateCollector(
    private val handler: QuarkCustomBlockHandler,
) : FlowCollector<MessageState> {
    override suspend fun emit(value: MessageState) {
        // Only COMPLETE and ERROR trigger a redraw. A null holder or adapter skips it.
        if (value.qaState == QcQAUIState.MainState.COMPLETE || value.qaState == QcQAUIState.MainState.ERROR) {
            handler.markdownHolder?.adapter?.notifyDataSetChanged()
        }
    }
}
