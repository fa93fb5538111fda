/*
 * Resumes a suspended coroutine with the DeleteBatchSessionResponse a task delivers, always as a
 * success and never with an exception.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.session.model.DeleteBatchSessionResponse
import kotlin.coroutines.Continuation

/**
 * 批量删除会话 Continuation 适配器
 */
internal class DeleteBatchSessionContinuation(
    private val continuation: Continuation<DeleteBatchSessionResponse>
) : (DeleteBatchSessionResponse) -> Unit {
    override fun invoke(response: DeleteBatchSessionResponse) {
        continuation.resumeWith(Result.success(response))
    }
}
