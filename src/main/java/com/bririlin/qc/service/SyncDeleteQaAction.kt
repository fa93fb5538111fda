/*
 * Reconciles the stored QAs of a session with one remote page. It first stamps the session through
 * updateSessionTime. A first page (null pos) with no items clears the session's messages.
 * Otherwise it lists the stored ids in the page's messageId range, ending at pos or at the last
 * item and starting at the first item. Those ids are filtered against the page's qaIds, and what
 * remains goes to addMembers. Each path that ends without a change, except an early return, is
 * logged when tracing is available.
 */
package com.bririlin.qc.service

import app.chat.model.RequestError
import app.chat.model.SessionKey
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.bririlin.qc.net.task.msg.model.MessageFilter
import com.bririlin.qc.net.task.msg.model.MsgListData
import com.bririlin.qc.repo.ChatMessageStore

internal class SyncDeleteQaAction(sessionKey: SessionKey, pos: String?, data: MsgListData, list: List<MessageFilter>?, service: QcQAListServiceImpl) : suspend (ChatMessageStore) -> Unit {
    private val sessionKey = sessionKey
    private val pos = pos
    private val data = data
    private val list = list
    private val service = service
    override suspend fun invoke(chatMessageStore: ChatMessageStore) {
        var startTimestampStr: String?
        val localQaIds: Set<String>?
        val error = RequestError(
            type = QcQARequestErrorType.SERVICE_ERROR,
            serviceCode = QcQARequestServiceErrorCode.ERROR_AUDIT,
        )
        // This happens first on every call, even when nothing else is done.
        chatMessageStore.updateSessionTime(sessionKey.sessionId, error.getFullErrorCode())
        if (pos == null) {
            val itemsSnapshot = data.items
            if (itemsSnapshot == null || itemsSnapshot.isEmpty()) {
                chatMessageStore.clearMessages(sessionKey.sessionId)
                return
            }
        }
        // With pos null and page messageIds m1 to m5, the end is m5 and the start is m1; with a
        // pos, the pos itself is the end.
        val endTimestampStr = pos ?: list?.lastOrNull()?.messageId
        startTimestampStr = list?.firstOrNull()?.messageId
        localQaIds = list?.map { it.qaId }?.toHashSet()

        var idsToDelete: List<String>? = null
        // A first page needs only the end bound. Any other page needs both bounds and a non-empty
        // set of qaIds, or nothing is removed.
        if (pos == null && endTimestampStr != null) {
            idsToDelete = chatMessageStore.listMessageIds(sessionKey.sessionId, endTimestampStr)
        } else {
            if (startTimestampStr == null || endTimestampStr == null || localQaIds == null || localQaIds.isEmpty()) {
                return
            }
            service.tracing?.log(
                "QcSession",
                sessionKey.toLogString() + " start check and delete qa " + endTimestampStr + " -> " + startTimestampStr
            )
            idsToDelete = chatMessageStore.listGroupIds(sessionKey.sessionId, endTimestampStr, startTimestampStr)
        }

        if (localQaIds != null && localQaIds.isNotEmpty()) {
            if (idsToDelete != null && idsToDelete.isNotEmpty()) {
                // The stored ids in the range are filtered by ExcludedStringFilter built from the
                // page's qaIds.
                val qaToArchive = idsToDelete.asSequence().filter(ExcludedStringFilter(localQaIds) as (String) -> Boolean).toList()
                if (qaToArchive.isNotEmpty()) {
                    chatMessageStore.addMembers(sessionKey.sessionId, qaToArchive)
                    service.tracing?.log(
                        "QcSession",
                        sessionKey.toLogString() + " finish sync delete qa " + qaToArchive.joinToString(
                            separator = ",",
                            transform = NullToEmptyMapper() as (String) -> CharSequence,
                        )
                    )
                }
                // This returns whether or not anything was passed on, so the "no qa" log is
                // skipped.
                return
            }
        }
        // Reached when the page has no qaIds or no stored ids fall in the range.
        service.tracing?.log(
            "QcSession",
            sessionKey.toLogString() + " no qa in time range " + endTimestampStr + " -> " + startTimestampStr + " need delete"
        )
    }
}
