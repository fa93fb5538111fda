/*
 * Runs onNewQAReadyToSend on the main dispatcher and suspends the caller until it finishes.
 */
package com.bririlin.qc.core.session

import chatdata.ChatMessage
import com.bririlin.qc.service.send.QcQASendTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 切到 Dispatchers.Main.immediate 执行 onNewQAReadyToSend。
internal suspend fun readyToSend(
    viewModel: QcSessionViewModelImpl,
    task: QcQASendTask,
    message: ChatMessage,
    prevQuestionMsg: String
) {
    // Main.immediate skips re-dispatching when already on the main thread; withContext returns
    // only after the block completes.
    withContext(Dispatchers.Main.immediate) {
        onNewQAReadyToSend(message, viewModel, task, prevQuestionMsg)
    }
}
