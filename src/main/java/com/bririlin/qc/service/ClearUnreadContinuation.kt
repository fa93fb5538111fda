/*
 * Adapts a coroutine continuation into a callback, so a clear-unread response handed to it resumes
 * the suspended caller with that response.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.session.model.ClearUnreadResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ClearUnreadContinuation(private val continuation: Continuation<ClearUnreadResponse>) :
    (ClearUnreadResponse) -> Unit {
    override fun invoke(response: ClearUnreadResponse) {
        continuation.resume(response)
    }
}
