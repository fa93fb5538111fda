/*
 * Turns a Boolean flow into shell vibrations.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import kotlinx.coroutines.flow.FlowCollector

class FlagCollector(
    val messageCardEmbedShell: MessageCardEmbedShell,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // Each true emission vibrates, repeats included; false emissions do nothing.
        if (value) {
            messageCardEmbedShell.vibrateOnComplete()
        }
    }

}
