/*
 * A store action that reads one page of the session's stored QAs with listMessages, using the
 * given direction, the limit widened to Long and an anchor timestamp.
 */
package com.bririlin.qc.service

import app.chat.element.QcQaBean
import app.chat.model.SessionKey
import com.bririlin.qc.repo.ChatMessageStore
import kotlin.jvm.internal.Ref

internal class GetOrSyncQaListData1(
    sessionKey: SessionKey,
    forward: Boolean,
    limit: Int,
    realTimeStamp: Ref.ObjectRef<Long>
) : suspend (ChatMessageStore) -> List<QcQaBean> {
    private val realTimeStamp = realTimeStamp
    private val limit = limit
    private val forward = forward
    private val sessionKey = sessionKey
    override suspend fun invoke(chatMessageStore: ChatMessageStore): List<QcQaBean> {
        // The anchor is read from the shared Ref only when the action runs, so a value set on it
        // after construction is the one used.
        val list =
            chatMessageStore.listMessages(sessionKey.sessionId, forward, limit.toLong(), realTimeStamp.element)
        // A null read becomes an empty list, so callers never see null.
        return list.orEmpty()
    }
}
