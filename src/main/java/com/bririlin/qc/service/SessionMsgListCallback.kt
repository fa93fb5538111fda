/*
 * Bridges the callback-style message list request to a suspended coroutine. It resumes the waiting
 * continuation with a RemoteMsgListResponse that has a true flag, the response code as text, and
 * the response data.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.msg.model.SessionMsgListResponse
import functional.Callback2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SessionMsgListCallback(
    private val continuation: Continuation<QcQAListServiceImpl.RemoteMsgListResponse>
): Callback2<Any?, Unit> {
    override fun invoke(result: Any?) {
        // A result that is not a SessionMsgListResponse throws ClassCastException here, and the
        // continuation is then not resumed.
        val response = result as SessionMsgListResponse
        continuation.resume(
            QcQAListServiceImpl.RemoteMsgListResponse(
                true,
                response.code.toString(),
                data = response.data
            )
        )
    }

}
