/*
 * Collects the view's close-panel flow after one log line and closes the view each time it emits
 * true.
 */
package com.alrivik.chat_native.slide.session

import com.uc.sdk.ulog.ULog
import kotlinx.coroutines.flow.FlowCollector

class ChatSessionHistoryViewCollectDataClosePanel {
    suspend fun invoke(self: ChatSessionHistoryView) {
        ULog.i(
            "ChatSessionHistoryView",
            "监听 closePanelEvent"
        )
        self.sessionEvents.closePanelFlow()
            .collect(FlowCollector<Boolean> { value ->
                if (value) {
                    // False values are ignored, and collect keeps suspending until the flow
                    // completes or the coroutine is cancelled.
                    self.close()
                }
            })
    }
}
