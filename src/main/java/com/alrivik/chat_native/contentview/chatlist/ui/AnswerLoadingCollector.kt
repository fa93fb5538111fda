/*
 * When a message reaches its first rendered frame or completes, runs any pending delayed hide of
 * the status view at once. It reads and clears the hideRunnable slot on the shell that
 * AnswerStatusCollector fills.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.MessageState
import com.alrivik.chat_native.contentview.chatlist.RenderState
import kotlinx.coroutines.flow.FlowCollector

class AnswerLoadingCollector(
    private val shell: MessageCardEmbedShell
) : FlowCollector<MessageState> {

    override suspend fun emit(
        value: MessageState
    ) {
        if (value.renderState == RenderState.COMPLETE || value.renderState == RenderState.FIRST_FRAME_RENDERED) {
            if (shell.hideRunnable != null) {
                // Unposts the delayed copy before running it directly, so the hide happens now and
                // does not repeat when the delay expires.
                shell.removeCallbacks(shell.hideRunnable)
                shell.hideRunnable?.run()
            }
            shell.hideRunnable = null
        }
    }
}
