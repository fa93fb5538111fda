/*
 * Suspends while collecting the view model's DRS message flow, forwarding every value to a
 * CardFlowCollector for the holder.
 */
package com.alrivik.chat_native.contentview.markdown.card

class DrsResearchCollectTask(
    private val holder: DrsResearchProcessCardHolder
) {

    suspend fun run() {
        holder.blockHandler.chatViewModel().drsMessageFlow().collect(
            CardFlowCollector(holder)
        )
    }
}
