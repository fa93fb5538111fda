/*
 * Reports the outcome of one sync-detail request as one stats event. It builds an action tagged
 * with the request id, adds fields from the response and chat contents on success, marks the
 * action as success or failure, and commits it. Nothing is reported when wrapper is null.
 */
package com.bririlin.qc.service

import com.bririlin.qc.api.QcMimeType
import app.qa.QaSyncApi
import app.qa.QcBizState
import app.chat.model.SessionKey
import stats.StatsTracker
import tracking.putMultiLoad

internal class ChatSyncReporter(
    private val wrapper: QcBizState?,
    private val reqId: String,
    private val sessionKey: SessionKey
) : QaSyncApi.SyncDetailCallback {
    override fun onResult(result: QaSyncApi.SyncDetailResult) {
        wrapper?.let {
            // The local reqId shadows the property. For example, "abc_complete" becomes "abc" for
            // w_trace_reqid, while dim_0 keeps the raw value.
            val reqId = reqId.removeSuffix("_complete")
            val bizId = sessionKey.bizId
            val action =
                StatsTracker.create(bizId).category("wpk_card_sync_detail")
                    .apply {
                        dim("w_trace_reqid", reqId)
                        dim("dim_0", this@ChatSyncReporter.reqId)
                    }.build()
            if (result.success) {
                result.response?.data?.bizAction?.let { action.put("biz.action", it) }
                // Each field is added only when present. The query is the first TEXT content and
                // the load is the last MULTI_LOAD content.
                result.data?.let { chat ->
                    val debugInfo = chat.contents
                    debugInfo?.firstOrNull { it.mimeType == QcMimeType.TEXT.type }?.content?.let {
                        action.put("llm.query", it)
                    }
                    chat.topicId?.let { action.put("llm.topic_id", it) }
                    chat.agentType?.let { action.put("llm.agent", it) }
                    val load = chat.contents
                    load?.lastOrNull { it.mimeType == QcMimeType.MULTI_LOAD.type }
                        ?.content
                        ?.let { action.putMultiLoad(it) }
                    result.response?.data?.llmInfo?.asyncFlag
                        ?.let { action.put("llm.is_async", it.toLong()) }
                }
                val llmErrorCode = result.response?.data?.errorCode
                val llmErrorMsg = result.response?.data?.errorMsg
                // Success is recorded only when errorCode and errorMsg are both null. Otherwise, a
                // missing part becomes an empty string.
                if (llmErrorCode == null && llmErrorMsg == null) {
                    action.success("")
                } else {
                    action.setErrorCode(llmErrorCode.orEmpty())
                    action.fail(llmErrorCode.orEmpty(), llmErrorMsg.orEmpty())
                }
            } else {
                // If the response is null, both the error code and the message are empty.
                val llmErrorCode = result.response?.code?.toString().orEmpty()
                val llmErrorMsg = result.response?.message.orEmpty()
                action.setErrorCode(llmErrorCode)
                action.fail(llmErrorCode, llmErrorMsg)
            }
            // Every path commits the action once it is built.
            action.commit()
        }
    }
}
