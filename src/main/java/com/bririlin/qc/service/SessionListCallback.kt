/*
 * Adapts a Continuation into a result function, so a network callback resumes the suspended caller
 * with the session list.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.session.model.SessionListResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SessionListCallback(
    private val continuation: Continuation<SessionListResponse>
) : (SessionListResponse) -> Unit {
    override fun invoke(response: SessionListResponse) {
        continuation.resume(response)
    }
}
