/*
 * Resumes a suspended coroutine with the SessionListResponse a task delivers, always as a success,
 * so callers must inspect the response themselves.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.session.model.SessionListResponse
import kotlin.coroutines.Continuation

/**
 * 会话列表 Continuation 适配器
 */
internal class SessionListContinuation(
    private val continuation: Continuation<SessionListResponse>
) : (SessionListResponse) -> Unit {
    override fun invoke(response: SessionListResponse) {
        continuation.resumeWith(Result.success(response))
    }
}
