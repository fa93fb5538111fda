/*
 * Holds the data for one chat question send and builds the QcQuestionRequest from it. Constructor
 * values are fixed, while sourceId, sessionType, ready, loadingShown and the deep-link flag are
 * set by callers afterwards. toQcChatRequest reads sourceId and sessionType, so they must be set
 * before it is called to reach the request. The ext params are a mutable copy of extraParams, or
 * null when extraParams is null.
 */
package com.alrivik.chat_native.contentview.data_model

import app.qa.QcQuestionRequest
import com.bririlin.qc.api.QcRequestAgentType
import com.bririlin.qc.api.QcSceneParam
import com.bririlin.qc.api.QcSessionType
import com.alrivik.chat_native.window.InputSearchMode
import logging.Logger2
import java.util.UUID

/**
 * qa 的请求数据
 */
data class ChatQuestionRequestData(val requestId: String? = null,
                                   val questionList: List<ChatQaItem>,
                                   val originInputText: String? = null,
                                   val aiToolScene: String?,
                                   val uSupplement: String?,
                                   val inputSearchMode: InputSearchMode,
                                   val sceneParam: QcSceneParam? = null,
                                   val extraParams: Map<String, String>? = null,
                                   val contextId: String? = null,
                                   val extraInfo: String? = null,
                                   val requestTag: String? = null,
                                   val streaming: Boolean = false,

                                   val prompt: String? = null) {

    var sourceId: String? = null

    /**
     * The stat params of this send, started from [extraParams]: the senders add to it (request
     * type, query, request id) before it is reported.
     */
    private val extParams: MutableMap<String, String>? = extraParams?.toMutableMap()

    /**
     * Returns the same map instance each time, so additions made by one caller are seen by every
     * later reader.
     */
    fun getExtParams(): MutableMap<String, String>? = extParams
    var ready: Boolean = false
    /** Whether the answer's loading is already on screen (a retried send keeps the one it had). */
    var loadingShown: Boolean = false
    var sessionType: QcSessionType? = null

    /** Whether this send came from a deep link (its answer is then watched for the deep-link report). */
    private var fromDeepLink: Boolean = false

    fun isFromDeepLink(): Boolean = fromDeepLink

    fun setFromDeepLink(fromDeepLink: Boolean) {
        this.fromDeepLink = fromDeepLink
    }

    /**
     * Returns null when questionList is empty, so callers must handle a missing request.
     */
    fun toQcChatRequest(): QcQuestionRequest? {
        val qcQuestionList = questionList.map { it.getQcQuestion() }
        if (qcQuestionList.isEmpty()) {
            Logger2.d()
            return null
        }
        // 没有 requestId 时生成一个随机的
        val textRequestId = requestId.let {
            if (it.isNullOrEmpty()) {
                UUID.randomUUID().toString()
            } else {
                it
            }
        }
        val qcRequest = QcQuestionRequest(textRequestId, from = contextId)
        // DS and DRS map to the agent types of the same name; every other search mode falls back
        // to NORMAL.
        when (inputSearchMode) {
            InputSearchMode.DS -> {
                // 智能搜索
                qcRequest.requestAgentType = QcRequestAgentType.DS
            }
            InputSearchMode.DRS -> {
                // 深度搜索
                qcRequest.requestAgentType = QcRequestAgentType.DRS
            }
            else -> {
                qcRequest.requestAgentType = QcRequestAgentType.NORMAL
            }
        }
        qcRequest.sceneParam = sceneParam?.sceneParam
        qcRequest.originInputContent = originInputText
        qcRequest.aiToolScene = aiToolScene
        qcRequest.uSupplement = uSupplement
        // 原始的指令
        qcRequest.bizData = prompt
        qcRequest.transferMemoryInfo = requestTag
        // The questions list is nullable here; when it is null, the mapped questions are not
        // added.
        qcRequest.questions?.addAll(qcQuestionList)
        qcRequest.topicId = sourceId
        qcRequest.sessionType = sessionType
        qcRequest.uploadTaskId = extraInfo
        return qcRequest
    }

    /**
     * Prints only the first seven constructor values, leaving out the later ones and all mutable
     * state.
     */
    override fun toString(): String {
        return "ChatQuestionRequestData(requestId=$requestId, questionList=$questionList, originInputText=$originInputText, aiToolScene=$aiToolScene, uSupplement=$uSupplement, inputSearchMode=$inputSearchMode, sceneParam=$sceneParam)"
    }
}
