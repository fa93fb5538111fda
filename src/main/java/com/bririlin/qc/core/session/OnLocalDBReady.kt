/*
 * After local storage is ready, picks a login-check kind from the question's attachments, hands it
 * to the repository, then releases view model resources.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcLoginCheckMsgType
import com.bririlin.qc.api.QcMimeType
import app.qa.QcQuestionRequest

// 本地 DB 就绪后：按问题是否带文件类资源决定登录检查类型，
// 交给 repository 处理，完成后调用 releaseResourceStatic。
internal suspend fun onLocalDBReady(
    question: QcQuestionRequest,
    viewModel: QcSessionViewModelImpl
) {
    // 含 FILE / DOC / IMAGE 类型时用 MODAL，否则 NORMAL。
    val loginType = if (question.questions?.any {
            // A null questions list makes the safe call yield null, which fails the == true check,
            // so null or empty lists fall to NORMAL.
            it.mimeType == QcMimeType.FILE.type || it.mimeType == QcMimeType.DOC.type || it.mimeType == QcMimeType.IMAGE.type
        } == true) {
        QcLoginCheckMsgType.MODAL
    } else {
        QcLoginCheckMsgType.NORMAL
    }
    viewModel.repository.handleLoginCheck(loginType)
    viewModel.releaseResourceStatic()
}
