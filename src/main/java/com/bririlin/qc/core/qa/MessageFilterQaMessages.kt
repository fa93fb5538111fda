package com.bririlin.qc.core.qa

import app.chat.element.QcQABean
import app.chat.model.ChatMessage
import app.chat.model.QcQuestion
import com.bririlin.qc.net.task.msg.model.MessageFilter

/**
 * One server QA record as the local request-and-responses record: the QA id (else the request id)
 * as request id, the server message id as page position, its times, its request messages as the
 * questions and each answer message as an answer of the record (card id as id, event type as
 * type, else the mime type, which a locally built card carries alone; null entries are skipped).
 * Nothing else is known from the record, so the session, request and local fields stay empty and
 * the request status is unset (read as idle).
 */
internal fun MessageFilter.toQaMessages(): QcQABean = QcQABean(
    sessionId = "",
    requestId = qaId.ifEmpty { reqId.orEmpty() },
    uid = null,
    userType = null,
    id = null,
    pos = messageId,
    requestMessages = requestMessages?.filterNotNull()?.map {
        QcQuestion(it.content, it.mimeType, it.action, it.status, it.role, it.metaData)
    },
    responseMessages = responseMessages?.filterNotNull()?.map {
        ChatMessage(
            id = it.cardId,
            type = it.eventType ?: it.mimeType,
            role = it.role,
            content = it.content,
            status = it.status,
            mimeType = it.mimeType,
            metadata = it.metaData,
        )
    },
    responseStatus = null,
    requestTimestamp = requestTimestamp,
    responseTimestamp = null,
    requestFrom = null,
    scene = null,
    subScene = null,
    updateTimestamp = updateAt,
    createTimestamp = createAt,
    auditInfo = null,
    feedback = null,
    metaInfo = null,
    errorCode = null,
    errorMsg = null,
    serviceErrorCode = null,
    serviceErrorMsg = null,
    sendRetryCount = null,
    serviceEvent = null,
    communicationResId = null,
    disconnectSignal = null,
    responseAgentType = null,
    localSceneParam = null,
    aiToolScene = null,
    uSupplement = null,
    transferMemoryInfo = null,
    localOriginInputText = null,
    localPrepareType = null,
    localRequestStatus = null,
    localRequestErrorCode = null,
    localRequestErrorStep = null,
    localCreateTime = requestTimestamp,
    localViewExt = null,
    localEx = null,
    localStatus = null,
    localSyncStatus = null,
    localRequestAgentType = null,
    topicId = null,
    sessionType = null,
    uploadTaskId = null,
    uploadStatus = null,
    originReqId = null,
    originSessionId = null,
    bizData = null,
    chatEntry = null,
)
