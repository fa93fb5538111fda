/*
 * Resumes the coroutine suspended in syncTouristDataToUser with the task's response, always as a
 * success, so a failed sync still returns normally. When a tracker is set, success, code and msg
 * are logged first.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.session.model.SyncSessionResponse
import app.qa.ChatTracker
import kotlin.coroutines.Continuation

/**
 * 会话同步 Continuation 适配器
 */
internal class SyncSessionContinuation(
    private val logger: ChatTracker?,
    private val continuation: Continuation<SyncSessionResponse>
) : (SyncSessionResponse) -> Unit {
    override fun invoke(response: SyncSessionResponse) {
        if (logger != null) {
            val success = response.success
            val code = response.code
            val msg = response.msg
            logger.log("QcSession", "finish sync tourists data finish success=$success $code $msg")
        }
        continuation.resumeWith(Result.success(response))
    }
}
