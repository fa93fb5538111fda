/*
 * Adapts a coroutine continuation into a response callback: any response the callback receives
 * resumes the suspended caller as a success.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.session.model.DeleteBatchSessionResponse
import kotlin.coroutines.Continuation

private class DeleteBatchResumeCallback(val continuation: Continuation<DeleteBatchSessionResponse>) : (DeleteBatchSessionResponse) -> Unit {
    override fun invoke(it: DeleteBatchSessionResponse) {
        continuation.resumeWith(Result.success(it))
    }
}
