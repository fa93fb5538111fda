/*
 * Refreshes the entire markdown list whenever a message state reaches the COMPLETE or ERROR QA
 * state; other states are ignored.
 */
package com.alrivik.chat_native.contentview.markdown

import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.chatlist.MessageState
import kotlinx.coroutines.flow.FlowCollector

internal class QaStateAdapterRefresher(
    private val handler: QuarkCustomBlockHandler
) : FlowCollector<MessageState> {

    override suspend fun emit(state: MessageState) {
        if (state.qaState == QcQAUIState.MainState.COMPLETE ||
            state.qaState == QcQAUIState.MainState.ERROR
        ) {
            // Does nothing while no holder or adapter exists.
            handler.markdownHolder?.adapter?.notifyDataSetChanged()
        }
    }
}
