/*
 * Wraps a requester and remembers every message by card id across calls. Each response therefore
 * returns all messages seen so far, with the newest version for each id, while the raw messages
 * stay in localExtInfo.
 */
package com.bririlin.qc.net

import logging.LogLevel
import app.log.FallbackDelegatingLogger

class MemoryMergeChatParser(private val baseParser: ChatRequester) : ChatRequester {

    private val memoryCards = mutableMapOf<String, ChatMessage>()

    override fun sendChat(jsonPayload: String?, isQueuePolling: Boolean): ChatResponse? {
        // A null response passes through without touching memory.
        val originalResponse = baseParser.sendChat(jsonPayload, isQueuePolling) ?: return null
        val currentMessages = memoryCards.toMutableMap()
        originalResponse.data?.messages?.forEach { card ->
            card.cardId?.let { cardId ->
                currentMessages[cardId] = card
                memoryCards[cardId] = card
            }
        }

        FallbackDelegatingLogger.log(
            LogLevel.INFO,
            "KMP-Chat",
            "MemoryMergeChatParser merge response ${originalResponse.data?.messages?.joinToString(",") { it.cardId.orEmpty() }} -> ${
                currentMessages.values.joinToString(",") { it.cardId.orEmpty() }
            }"
        )

        val localExtInfo = originalResponse.localExtInfo.copy(
            remoteMessages = originalResponse.data?.messages,
            hasMergedMessages = true
        )

        return originalResponse.copy(
            data = originalResponse.data?.copy(messages = currentMessages.values.toList()),
            localExtInfo = localExtInfo
        )

    }
}
