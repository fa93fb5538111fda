/*
 * Sends the chat-entry check message over the message bus and hands back the boolean answer,
 * either by resuming a suspended coroutine or by calling a caller's lambda. Each call sends its
 * own message with zero arguments and a new callback wrapper, and the answer arrives only when the
 * receiver calls onResult.
 */
package com.talvovex.wellevex2

import com.brarelor.utils.resumeSafely
import com.ucweb.common.util.msg.MessageDef
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import callback.BooleanCallback
import messaging.MessageBus

// Asks over the message bus whether the current entry came from chat.
object AsyncGate {
    suspend fun awaitIsFromChatEnter(): Boolean {
        // Suspends until the receiver calls back; if no reply comes, the caller stays suspended
        // until its coroutine is cancelled.
        return suspendCancellableCoroutine { continuation ->
            MessageBus.getInstance().sendMessage(
                MessageDef.MSG_ZAO_DIAN__CHECK_IS_FROM_CHAT_ENTER, 0, 0,
                ResumeCallback(continuation)
            )
        }
    }

    fun checkIsFromChatEnter(block: (Boolean) -> Unit) {
        MessageBus.getInstance().sendMessage(
            MessageDef.MSG_ZAO_DIAN__CHECK_IS_FROM_CHAT_ENTER, 0, 0,
            BlockCallback(block)
        )
    }

    private class ResumeCallback(
        private val continuation: CancellableContinuation<Boolean>,
    ) : BooleanCallback {
        override fun onResult(result: Boolean) {
            continuation.resumeSafely(result)
        }
    }

    private class BlockCallback(
        private val block: (Boolean) -> Unit,
    ) : BooleanCallback {
        override fun onResult(result: Boolean) {
            block.invoke(result)
        }
    }

}
