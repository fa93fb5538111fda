/*
 * Waits on InitState emissions for one with a jump result, scrolls to the item whose QA id matches
 * the target, then clears loading and cancels its scope.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.data_model.InitState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class InitSessionCollector(
    private val model: ChatSessionViewModel,
    private val scope: CoroutineScope,
    private val targetId: String
) : FlowCollector<InitState> {
    override suspend fun emit(value: InitState) {
        // States without a jump result are skipped, so collection keeps waiting.
        if (value.jumpTargetRet == null) return
        // Scroll to the item whose QA id matches the jump target, if present
        model.sessionState.value
            ?.items
            ?.firstOrNull { it.data.qaId == targetId }
            ?.let {
                model.scrollViewModel.scrollToItem(it.data.itemId, true, false)
            }
        // Loading stays shown for 50 ms after the scroll request.
        delay(50)
        model.loadingState.value = false
        // Cancelling the supplied scope ends the coroutines it runs.
        scope.cancel()
    }
}
