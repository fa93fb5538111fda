/*
 * Turns a callback-style message-list fetch into a coroutine result by resuming the waiting
 * continuation with a RemoteMsgListResponse built from the server response.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.msg.model.SessionMsgListResponse
import com.bririlin.qc.service.QcQAListServiceImpl.RemoteMsgListResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

private class MsgListResponseHandler(
    val continuation: Continuation<RemoteMsgListResponse>,
) : Function1<SessionMsgListResponse, Unit> {
    override operator fun invoke(responseData: SessionMsgListResponse) {
        // Marked successful whatever the code is; the response code is carried as text in
        // errorMsg.
        val resp = RemoteMsgListResponse(
            success = true,
            errorMsg = responseData.code.toString(),
            data = responseData.data,
        )
        continuation.resume(resp)
    }
}
