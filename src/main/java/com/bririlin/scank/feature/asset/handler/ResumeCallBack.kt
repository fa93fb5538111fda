package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.serialization.json.h_2

/**
 * Adapts the callback API to a suspended call; each outcome resumes the same continuation.
 */
private class ResumeCallBack(private val continuation : Continuation<KtorfitResponse<Response<h_2>>>) : RequestCallBack<Response<h_2>> {
    override fun onSuccess(data: Response<h_2>) {
        val res = KtorfitResponse.success(data)
        continuation.resume(res)
    }

    override fun onFailure(code: Int, message: String?) {
        // Failures surface as an exception whose message is the code followed by the message.
        continuation.resumeWithException(Exception("$code $message"))
    }
}
