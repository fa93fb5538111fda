/*
 * Binds a send task to its question-answer UI state and applies the update that binding returned.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.core.qa.QcQAUiStateImpl
import com.bririlin.qc.service.send.QcQASendTask

// 提取 onGetTask：把本次发送任务交给 QcQAUiStateImpl 绑定，
// 再 applyUpdateResult 应用绑定返回的结果。
internal fun onGetTask(model: QcQAUIState, task: QcQASendTask) {
    // The unchecked cast throws ClassCastException when model is any other QcQAUIState
    // implementation.
    val stateImpl = model as QcQAUiStateImpl
    val result = stateImpl.bindSendTask(task)
    stateImpl.applyUpdateResult(result)
}
