package com.alrivik.feature.aichat.vmodel

import com.alrivik.chat.config.ChatBizType
import com.alrivik.chat.content.request.SessionPreheatManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * Gets the chat session of a captured picture ready while the confirmation page shows: a preheat
 * request gives the id of the session the chat will continue.
 */
class CapturePreHeatManager(bizType: ChatBizType = ChatBizType.primary()) {
    private val sessionPreheat = SessionPreheatManager(bizType)

    /** The prepared session id, made now when none was waiting. */
    fun requestPreheat(): Deferred<String> = CompletableDeferred(sessionPreheat.takeSessionId())
}
