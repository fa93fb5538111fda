/*
 * Runs event collection under a 12000 ms timeout.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.window.ChatEvent
import kotlinx.coroutines.withTimeout

class ChatEventTimeoutBlock(
    private val vm: ChatContentVM,
    private val event: ChatEvent
) {

    suspend fun run() {
        // runCatching catches the timeout, and also the cancellation raised when the collector
        // cancels this scope, so neither escapes run.
        runCatching {
            withTimeout(12000) {
                ChatEventCollector(vm, event).collect(this)
            }
        }
    }
}
