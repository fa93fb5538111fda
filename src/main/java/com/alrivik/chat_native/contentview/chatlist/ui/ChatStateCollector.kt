/*
 * A single shared collector that branches on a message's qaState across six MainState cases.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.bririlin.qc.api.QcQAUIState.MainState
import com.alrivik.chat_native.contentview.chatlist.MessageState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Being an object, the same instance receives the deduplicated render state of every shell that
 * calls bindChatState.
 */
object ChatStateCollector : FlowCollector<MessageState> {

    override suspend fun emit(value: MessageState) {
        // No state needs handling yet; every branch is a no-op.
        when (value.qaState) {
            MainState.IDLE -> {
            }

            MainState.SENDING -> {
            }

            MainState.PREPARE -> {
            }

            MainState.RECEIVING -> {
            }

            MainState.COMPLETE -> {
            }

            MainState.ERROR -> {
            }
        }
    }

}
