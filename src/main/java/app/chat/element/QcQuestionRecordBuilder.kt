/*
 * Collects the nullable column values of one question record and turns them into a QcQaBean. A
 * typical sequence creates a builder, fills it with fromQuestionRequest and fromSession in either
 * order, then calls toBean. Call order matters only when the request carries resumeData: that
 * branch overwrites sessionId, userId and userType, so whichever of the two calls runs last sets
 * them. The other branch never touches those three fields, so session values survive either order.
 * Each call mutates and returns the same builder, and the calls can be chained.
 */
package app.chat.element

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcSyncState
import com.bririlin.qc.repo.bean.LocalStatus
import com.bririlin.qc.service.send.SendRequest
import app.errors.ErrorLogger
import app.chat.model.ChatMessage
import app.chat.model.QcQuestion
import app.chat.model.Session2

/**
 * userUid is evaluated once, from Clock2.instance().currentTimeMillis(), when the builder is
 * created. createTime and updateTime default to it, and the fresh-request branch resets both to
 * it, so repeated calls on one builder reuse the same value.
 */
class QcQuestionRecordBuilder(private val userUid: Long = Clock2.instance().currentTimeMillis()) {
    var sessionId: String? = null
    var requestId: String? = null
    var userId: String? = null
    var userType: String? = null
    var timestamp: Long? = null
    var extraInfo: String? = null
    /**
     * contentList and attachmentList start as empty lists, not null. The fresh-request branch
     * later sets attachmentList to null, and the resume branch copies whatever resumeData holds.
     */
    var contentList: List<QcQuestion>? = emptyList()
    var attachmentList: List<ChatMessage>? = emptyList()
    var templateId: String? = null
    var createTime: Long? = userUid
    var syncTimestamp: Long? = null
    var content: String? = null
    var title: String? = null
    var source: String? = null
    var lastUpdate: Long? = null
    var serverTime: Long? = null
    var clientKey: String? = null
    var scene: String? = null
    var rank: String? = null
    var score: Long? = null
    var location: String? = null
    var editor: String? = null
    var language: String? = null
    var version: Long? = null
    var remark: String? = null
    var serverId: Long? = null
    var endTime: Long? = null
    var qcOrigin: String? = null
    var originUrl: String? = null
    var appId: String? = null
    var deviceId: String? = null
    var channel: String? = null
    var cardId: String? = null
    var cardType: String? = null
    var extraJson: String? = null
    var sortOrder: Long? = null
    var note: String? = null
    var updateTime: Long? = userUid
    var hint: String? = null
    var tag: String? = null
    var localStatus: LocalStatus? = null
    var syncState: QcSyncState? = null
    var requestAgentType: String? = null
    var replyText: String? = null
    var replyType: Int? = null
    var reqSource: String? = null
    var flagValue: Long? = null
    var mode: String? = null
    var extra2: String? = null
    var bizId: String? = null
    var bizType: String? = null

    /**
     * Fills the builder from a send request, taking one of two paths. With resumeData present,
     * every field is copied from it. Without it, fields are taken from the request itself and all
     * remaining fields except sessionId, userId and userType are set explicitly.
     */
    fun fromQuestionRequest(questionRequest: SendRequest): QcQuestionRecordBuilder {
        if (questionRequest.resumeData != null) {
            // The this@QcQuestionRecordBuilder labels are required inside with. resumeData has
            // properties with the same names, such as sessionId, requestId, userType, scene and
            // localStatus, so an unlabeled name would resolve to resumeData's property and the
            // assignment would not reach the builder.
            with(questionRequest.resumeData!!) {
                this@QcQuestionRecordBuilder.sessionId = this.sessionId
                this@QcQuestionRecordBuilder.requestId = this.requestId
                this@QcQuestionRecordBuilder.userId = this.uid
                this@QcQuestionRecordBuilder.userType = this.userType
                this@QcQuestionRecordBuilder.timestamp = this.id
                this@QcQuestionRecordBuilder.extraInfo = this.pos
                // Copies are positional by property, not by name. For example, templateId takes
                // responseStatus and replyType takes sessionType, so changing one side needs the
                // matching line here and in toBean checked.
                this@QcQuestionRecordBuilder.contentList = this.requestMessages
                this@QcQuestionRecordBuilder.attachmentList = this.responseMessages
                this@QcQuestionRecordBuilder.templateId = this.responseStatus
                this@QcQuestionRecordBuilder.createTime = this.requestTimestamp
                this@QcQuestionRecordBuilder.syncTimestamp = this.responseTimestamp
                this@QcQuestionRecordBuilder.content = this.requestFrom
                this@QcQuestionRecordBuilder.title = this.scene
                this@QcQuestionRecordBuilder.source = this.subScene
                this@QcQuestionRecordBuilder.lastUpdate = this.updateTimestamp
                this@QcQuestionRecordBuilder.serverTime = this.createTimestamp
                this@QcQuestionRecordBuilder.clientKey = this.auditInfo
                this@QcQuestionRecordBuilder.scene = this.feedback
                this@QcQuestionRecordBuilder.rank = this.metaInfo
                this@QcQuestionRecordBuilder.score = this.errorCode
                this@QcQuestionRecordBuilder.location = this.errorMsg
                this@QcQuestionRecordBuilder.editor = this.serviceErrorCode
                this@QcQuestionRecordBuilder.language = this.serviceErrorMsg
                this@QcQuestionRecordBuilder.version = this.sendRetryCount
                this@QcQuestionRecordBuilder.remark = this.serviceEvent
                this@QcQuestionRecordBuilder.serverId = this.communicationResId
                this@QcQuestionRecordBuilder.endTime = this.disconnectSignal
                this@QcQuestionRecordBuilder.qcOrigin = this.responseAgentType
                this@QcQuestionRecordBuilder.originUrl = this.localSceneParam
                this@QcQuestionRecordBuilder.appId = this.aiToolScene
                this@QcQuestionRecordBuilder.deviceId = this.uSupplement
                this@QcQuestionRecordBuilder.channel = this.transferMemoryInfo
                this@QcQuestionRecordBuilder.cardId = this.localOriginInputText
                this@QcQuestionRecordBuilder.cardType = this.localPrepareType
                this@QcQuestionRecordBuilder.extraJson = this.localRequestStatus
                this@QcQuestionRecordBuilder.sortOrder = this.localRequestErrorCode
                this@QcQuestionRecordBuilder.note = this.localRequestErrorStep
                this@QcQuestionRecordBuilder.updateTime = this.localCreateTime
                this@QcQuestionRecordBuilder.hint = this.localViewExt
                this@QcQuestionRecordBuilder.tag = this.localEx
                this@QcQuestionRecordBuilder.localStatus = this.localStatus
                this@QcQuestionRecordBuilder.syncState = this.localSyncStatus
                this@QcQuestionRecordBuilder.requestAgentType = this.localRequestAgentType
                this@QcQuestionRecordBuilder.replyText = this.topicId
                this@QcQuestionRecordBuilder.replyType = this.sessionType
                this@QcQuestionRecordBuilder.reqSource = this.uploadTaskId
                this@QcQuestionRecordBuilder.flagValue = this.uploadStatus
                this@QcQuestionRecordBuilder.mode = this.originReqId
                this@QcQuestionRecordBuilder.extra2 = this.originSessionId
                this@QcQuestionRecordBuilder.bizId = this.bizData
                this@QcQuestionRecordBuilder.bizType = this.chatEntry
            }
        } else {
            // Fields the request does not supply are set to null on purpose. Without this, values
            // left from an earlier fromQuestionRequest call on the same builder would leak into
            // the new record.
            this.requestId = questionRequest.requestId
            this.contentList = questionRequest.messageList
            // A record built from a fresh request has not been synced yet.
            this.syncState = QcSyncState.UNSYNCED
            // Both times get the same builder-creation value, so a fresh record starts with
            // createTime equal to updateTime.
            this.createTime = userUid
            this.updateTime = userUid
            // A request with no agentType leaves requestAgentType null.
            this.requestAgentType = questionRequest.agentType?.requestValue
            this.content = questionRequest.chatId
            this.title = questionRequest.language
            this.source = questionRequest.sceneId
            this.originUrl = questionRequest.source
            this.cardType = null
            this.timestamp = null
            this.extraInfo = null
            this.attachmentList = null
            this.templateId = null
            this.syncTimestamp = null
            this.serverTime = null
            this.lastUpdate = null
            this.clientKey = null
            this.scene = null
            this.rank = null
            this.score = null
            this.location = null
            this.remark = null
            this.serverId = null
            this.extraJson = null
            this.sortOrder = null
            this.note = null
            this.hint = null
            this.tag = null
            this.localStatus = null
            this.qcOrigin = null
            this.endTime = null

            this.appId = questionRequest.sessionId
            this.deviceId = questionRequest.extra
            this.language = null
            this.editor = null
            this.version = null
            this.cardId = questionRequest.questionType
            this.channel = questionRequest.channel
            this.replyText = questionRequest.entrance
            this.replyType = questionRequest.sessionType
            // Null when newQuestion is null. An empty uploadTaskId is kept as "", and in that case
            // flagValue below is still 1.
            this.reqSource = questionRequest.newQuestion?.uploadTaskId
            // 1 when the new question has no upload task (null or empty id), else 0.
            this.flagValue = if(questionRequest.newQuestion?.uploadTaskId.isNullOrEmpty()) 1L else 0L
            this.mode = questionRequest.resumeMessageId
            this.extra2 = questionRequest.resumeConversationId
            this.bizId = questionRequest.title
            this.bizType = questionRequest.content
        }
        return this
    }

    /**
     * Overwrites only sessionId, userId and userType. userType is stored as its requestValue
     * string and is null when the session has none.
     */
    fun fromSession(qcSession: Session2): QcQuestionRecordBuilder {
        this.sessionId = qcSession.sessionId
        this.userType = qcSession.userType?.requestValue
        this.userId = qcSession.uid
        return this
    }

    /**
     * Passes every field to QcQaBean by position. The argument order must match the constructor,
     * and a swap between two fields of the same type would compile without error.
     */
    fun toBean(): QcQaBean {
        // A null sessionId or requestId becomes "" so the bean always receives non-null keys.
        val session = this.sessionId ?: ""
        val rid = this.requestId ?: ""
        // Missing keys are only reported through ErrorLogger. The bean is still built with the
        // empty value, and no exception is thrown.
        if (session.isEmpty() || rid.isEmpty()) {
            ErrorLogger.INSTANCE.onError("sessionId or requestId is empty", null)
        }
        return QcQaBean(
            session,
            rid,
            this.userId,
            this.userType,
            this.timestamp,
            this.extraInfo,
            this.contentList,
            this.attachmentList,
            this.templateId,
            this.createTime,
            this.syncTimestamp,
            this.content,
            this.title,
            this.source,
            this.lastUpdate,
            this.serverTime,
            this.clientKey,
            this.scene,
            this.rank,
            this.score,
            this.location,
            this.editor,
            this.language,
            this.version,
            this.remark,
            this.serverId,
            this.endTime,
            this.qcOrigin,
            this.originUrl,
            this.appId,
            this.deviceId,
            this.channel,
            this.cardId,
            this.cardType,
            this.extraJson,
            this.sortOrder,
            this.note,
            this.updateTime,
            this.hint,
            this.tag,
            this.localStatus,
            this.syncState,
            this.requestAgentType,
            this.replyText,
            this.replyType,
            this.reqSource,
            this.flagValue,
            this.mode,
            this.extra2,
            this.bizId,
            this.bizType
        )
    }
}
