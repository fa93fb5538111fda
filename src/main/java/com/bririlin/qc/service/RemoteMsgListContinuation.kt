/*
 * Turns a task error into a failed remote message list response and resumes the suspended caller
 * with it, so errors arrive as values instead of exceptions.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.TaskError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class RemoteMsgListContinuation(private val continuation: Continuation<QcQAListServiceImpl.RemoteMsgListResponse>) :
    (TaskError) -> Unit {
    override fun invoke(taskError: TaskError) {
        // A null code or message becomes an empty string, so the response never holds null for
        // either.
        val errorCode = taskError.code?.toString() ?: ""
        val errorMsg = taskError.message ?: ""
        continuation.resume(
            QcQAListServiceImpl.RemoteMsgListResponse(
                false, errorCode, errorMsg
            )
        )
    }
}
