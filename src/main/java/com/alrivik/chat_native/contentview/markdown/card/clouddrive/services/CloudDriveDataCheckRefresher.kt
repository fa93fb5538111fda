/*
 * Keeps the request IDs of pending cards and, when a latest request is reported, asks the QA
 * service to resync every other pending request under the given session key. Both sets are guarded
 * by the object's lock, and each latest ID triggers at most once until it is removed. The resyncs
 * run one after another in a coroutine launched on the caller's scope.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.services

import app.log.FallbackDelegatingLogger
import app.chat.model.HandleOptions
import app.chat.model.ServiceHolder
import app.chat.model.SessionKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object CloudDriveDataCheckRefresher {
    /**
     * Insertion-ordered, so targets are resynced in the order they were added.
     */
    private val pendingReqIds = linkedSetOf<String>()
    private val triggeredReqIds = mutableSetOf<String>()

    @Synchronized
    fun addPendingReqId(reqId: String) {
        if (reqId.isEmpty()) return
        pendingReqIds.add(reqId)
    }

    @Synchronized
    fun removePendingReqId(reqId: String) {
        if (reqId.isEmpty()) return
        pendingReqIds.remove(reqId)
        // Clearing the triggered mark too lets an ID that is added again trigger once more.
        triggeredReqIds.remove(reqId)
    }

    fun triggerRefreshOlderActiveCards(
        latestReqId: String,
        sessionId: String,
        bizId: String,
        agentId: String,
        scope: CoroutineScope
    ) {
        // agentId may be empty; only the other three are required.
        if (latestReqId.isEmpty() || sessionId.isEmpty() || bizId.isEmpty()) return
        // filterNot builds a new list under the lock, so the launched loop works on a snapshot.
        // Example: pending {a, b, c}, latest c gives targets [a, b]; a second call with c returns
        // at the check below.
        val targetReqIds = synchronized(this) {
            if (!triggeredReqIds.add(latestReqId)) {
                return
            }
            pendingReqIds.filterNot { it == latestReqId }
        }
        if (targetReqIds.isEmpty()) return
        FallbackDelegatingLogger.instance.info(
            "DataCheckRefresher",
            "trigger refresh older active cards, latest=$latestReqId, targets=$targetReqIds"
        )
        val sessionKey = SessionKey(bizId, sessionId, agentId)
        // Each sync is awaited before the next starts; a failure is logged at debug level and the
        // loop goes on to the next ID.
        scope.launch {
            targetReqIds.forEach { reqId ->
                runCatching {
                    ServiceHolder.getService().getQaService().syncDetail(
                        sessionKey,
                        reqId,
                        HandleOptions(true),
                        null
                    ).await()
                }.onFailure {
                    FallbackDelegatingLogger.instance.debug(
                        "DataCheckRefresher",
                        "syncQADetailFunc failed, reqId=$reqId, err=${it.message}"
                    )
                }
            }
        }
    }
}
