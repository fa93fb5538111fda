/*
 * Bridges the callback-style RequestCallBack into a suspended coroutine. On success it resumes the
 * continuation with the data wrapped in KtorfitResponse.success. On failure it resumes with an
 * exception whose message joins the code and the message, for example -100 and "x" give "-100 x".
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.serialization.json.JsonElement

private class ResumeCallBack(private val continuation : Continuation<KtorfitResponse<Response<JsonElement>>>) : RequestCallBack<Response<JsonElement>> {
    override fun onSuccess(data: Response<JsonElement>) {
        val res = KtorfitResponse.success(data)
        continuation.resume(res)
    }

    override fun onFailure(code: Int, message: String?) {
        continuation.resumeWithException(Exception("$code $message"))
    }
}
