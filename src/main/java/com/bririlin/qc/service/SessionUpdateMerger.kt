/*
 * Merges two chat message records in two steps. The merger in the pair's second element builds a
 * base record. Six fields from the update then overwrite that base.
 */
package com.bririlin.qc.service

import chat.ChatMessage
import com.bririlin.qc.repo.QcChatRepo
import record.ChatMessageRecord

class SessionUpdateMerger(
    private val mergeStrategies: Pair<ChatMessage, QcChatRepo.MessageMerger>,
): QcChatRepo.MessageMerger{

    /**
     * Merges with the paired merger, then takes the listed fields from update.
     */
    override fun merge(
        origin: ChatMessageRecord,
        update: ChatMessageRecord,
    ): ChatMessageRecord {
        // Any value the paired merger picks for content, state, extra, messageId, sessionId or
        // timestamp is replaced by the copy below. Only the other fields keep its result.
        val oldMessage = mergeStrategies.second.merge(origin, update)
        return oldMessage.copy(
            content = update.content,
            state = update.state,
            extra = update.extra,
            messageId = update.messageId,
            sessionId = update.sessionId,
            timestamp = update.timestamp
        )
    }

}
