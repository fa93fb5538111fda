package com.bririlin.qc.service.send.prepare

import app.chat.element.QcQaBean
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.service.send.PrepareProcessor

class QcSendUploadProcessorFactory(
  private val bizId: String,
  private val repo: QcChatRepo,
) {
  /**
   * No upload task means no upload processor; prepare repeats this check.
   */
  fun create(requestData: QcQaBean): PrepareProcessor? {
    val taskId = requestData.uploadTaskId
    if (taskId.isNullOrBlank()) {
      return null
    }
    return QcSendUploadProcessor(bizId, repo)
  }
}
