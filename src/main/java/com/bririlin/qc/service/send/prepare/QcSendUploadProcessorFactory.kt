/*
 * Builds the upload prepare step for a send task and turns the prepared question into a
 * ChatRequest. create returns a QcSendUploadProcessor only when the question has an upload task
 * id. prepare relies on that: it casts the processor and awaits its upload before building the
 * request. Init progress and ongoing progress from the processor are routed to the caller's
 * onStart and onPartial lambdas.
 */
package com.bririlin.qc.service.send.prepare

import app.chat.element.QcQaBean
import app.qa.BizKey
import com.bririlin.qc.api.QcQuestionScene
import com.bririlin.qc.api.QcQuestionSubScene
import com.bririlin.qc.api.QcRequestAgentType
import com.bririlin.qc.net.ChatRequest
import com.bririlin.qc.net.RequestRawChatMessage
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.service.QcQASendListener
import com.bririlin.qc.service.send.PrepareProcessor
import com.bririlin.qc.service.send.PreparePartial
import com.bririlin.qc.service.send.PrepareStart
import com.bririlin.qc.service.send.QcPrepareResult
import com.bririlin.qc.service.send.QcQASendTask
import com.bririlin.qc.service.send.SendRequest
import com.bririlin.qc.service.send.UploadListener
import kotlinx.serialization.json.Json

class QcSendUploadProcessorFactory(
  private val bizId: String,
  private val repo: QcChatRepo,
  private val task: QcQASendTask,
) {
  /**
   * A missing or blank upload task id returns null, so prepare skips the upload wait and builds
   * the request directly.
   */
  fun create(requestData: QcQaBean): PrepareProcessor? {
    val taskId = requestData.uploadTaskId
    if (taskId.isNullOrBlank()) {
      return null
    }
    return QcSendUploadProcessor(bizId, repo)
  }

  /**
   * Prepares the task's question: [callback] hears that the task is bound and that its record is
   * ready, the question's files are awaited through the upload processor (start and progress go
   * to [onStart] / [onPartial]), and the chat request is built from the prepared question. A failed
   * upload goes to [onError] and gives null.
   */
  suspend fun prepare(
      request: SendRequest,
      callback: QcQASendListener,
      onStart: (PrepareStart) -> Unit,
      onPartial: (PreparePartial) -> Unit,
      onError: (QcPrepareResult) -> Unit,
  ): ChatRequest? {
    var bean = task.buildRecord(request)
    callback.onSendError(task, bean)
    callback.onSendSuccess(task, bean)
    val processor = create(bean)
    if (processor != null) {
      // The cast holds because create only ever returns this type.
      val result = (processor as QcSendUploadProcessor).prepare(bean, object : UploadListener {
        override fun onUploadProgress(event: UploadProgressEvent) = onPartial(event)
        override fun onUploadInitProgress(event: UploadInitProgressEvent) = onStart(event)
      })
      val prepared = result.bean
      // A success without a bean is also treated as a failure, so no request is built from a
      // missing question.
      if (!result.success || prepared == null) {
        onError(result)
        return null
      }
      // From here on the bean carries the upload metadata and the cleared error code.
      bean = prepared
    }
    return toChatRequest(bean)
  }

  /** The chat request of the question [bean], sent in the task's session. */
  private fun toChatRequest(bean: QcQaBean): ChatRequest {
    val session = task.qcSession
    val dynamicConfig = task.config.dynamicConfig
    // The key uses the session's bizId, empty when null, rather than this factory's bizId. It
    // selects the retry flag and the incremental strategy below.
    val bizKey = BizKey(bizId = session.bizId.orEmpty(), agentId = session.agentId)
    // Meta that is not valid JSON is sent without meta.
    val contents = bean.requestMessages?.map { message ->
      RequestRawChatMessage(
          content = message.content.orEmpty(),
          metaData = runCatching {
            // Blank meta is sent as null, and parsing is attempted only on non-blank text.
            message.metaData?.takeIf { it.isNotBlank() }?.let { Json.parseToJsonElement(it) }
          }.getOrNull(),
          mimeType = message.mimeType.orEmpty()
      )
    }.orEmpty()
    // A missing scene or subScene falls back to NORMAL or CHAT. isDeepSearch is 1 only when the
    // agent type equals DS's request value, so any other type, or null, gives 0.
    return ChatRequest(
        requestId = bean.requestId,
        sessionId = session.sessionId,
        traceId = task.rootSpan?.traceId,
        topicId = bean.topicId,
        contents = contents,
        agentId = session.agentId,
        isDeepSearch = if (bean.localRequestAgentType == QcRequestAgentType.DS.requestValue) 1 else 0,
        scene = bean.scene ?: QcQuestionScene.NORMAL.scene,
        subScene = bean.subScene ?: QcQuestionSubScene.CHAT.subScene,
        source = bean.localSceneParam.orEmpty(),
        fromSource = bean.requestFrom.orEmpty(),
        sessionType = bean.sessionType,
        uSupplement = bean.uSupplement.orEmpty(),
        transferMemoryInfo = bean.transferMemoryInfo.orEmpty(),
        webLogicType = "native",
        connectSignal = dynamicConfig.shouldRetry(bizKey),
        protocolVersion = task.config.protocolVersion.version,
        mergeVersion = dynamicConfig.getIncrementalStrategy(bizKey).type,
        originSessionId = bean.originSessionId,
        originReqId = bean.originReqId,
    )
  }
}
