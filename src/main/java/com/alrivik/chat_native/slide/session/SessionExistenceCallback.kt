/*
 * Bridges a session query callback into a suspended coroutine. It resumes with whether any
 * sessions exist, or null when the query fails.
 */
package com.alrivik.chat_native.slide.session

import app.chat.model.SessionService
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SessionExistenceCallback(
    private val continuation: Continuation<Boolean?>
) : SessionService.SessionQueryCallback {
    
    override fun onSessionsRefreshed(result: SessionService.SessionQueryResult) {
        if (result.isSuccess) {
            val hasSessions = result.sessions.isNotEmpty()
            continuation.resume(hasSessions)
        } else {
            continuation.resume(null)
        }
    }
    
    /**
     * Ignored, so only a refresh resumes the continuation.
     */
    override fun onSessionsLoaded(result: SessionService.SessionQueryResult) {
    }
}
