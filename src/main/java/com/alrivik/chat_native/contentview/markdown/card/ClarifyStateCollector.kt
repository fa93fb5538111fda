/*
 * A flow collector that, on each emission, compares the chat's current QA container value with the
 * holder's own container.
 */
package com.alrivik.chat_native.contentview.markdown.card

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ClarifyStateCollector<T>(
    private val holder: DRSClarifyCardHolder,
    private val viewModel: DefaultLoadCard
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val isCurrentOrLatest = holder.blockHandler.messageViewModel.chatInterestVModel.qaContainer.value == holder.blockHandler.messageViewModel.qaContainer
        // applyClarifyState touches views, so it is always run on Dispatchers.Main.
        withContext(Dispatchers.Main) {
            holder.applyClarifyState(isCurrentOrLatest, viewModel)
        }
    }
}
