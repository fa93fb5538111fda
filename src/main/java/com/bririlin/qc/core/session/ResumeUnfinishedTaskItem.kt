/*
 * Resumes one unfinished QA state by resending and rebinding it with the view model's current
 * session.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.service.send.QcSendResult

// 继续单个任务项：用当前会话重新发送并绑定。
internal suspend fun resumeUnfinishedTaskItem(
    viewModel: QcSessionViewModelImpl,
    model: QcQAUIState,
): QcSendResult {
    return viewModel.resumeSendAndBind(model, viewModel.session)
}
