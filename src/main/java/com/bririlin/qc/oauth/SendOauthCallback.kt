/*
 * Passes an OAuth response to the caller's handler, records success and request and response tags
 * on the shared TraceInfo, then resumes the suspended caller.
 */
package com.bririlin.qc.oauth

import app.qc.trace.TraceInfo
import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.Continuation

internal class SendOauthCallback(
    private val callback: (SendOauthResponse) -> Unit,
    private val info: TraceInfo,
    private val listener: BackupActionIconClickListener,
    private val continuation: Continuation<Unit>,
) : (SendOauthResponse) -> Unit {
    override fun invoke(response: SendOauthResponse) {
        val request = this.listener
        this.callback(response)
        // A null success counts as a failure.
        val success = response.success == true
        info.success = success
        try {
            info.tags["dim_0"] = request.dimension()
            info.tags["reqIds"] = request.reqIds()
            info.tags["dim_1"] = response.msg
            info.tags["dim_2"] = response.code?.toString()
        } catch (e: Exception) {
            // trace tags are best effort and must not block the response
        }
        // The resume comes last so the caller's span sees the filled-in success flag and tags.
        continuation.resumeWith(Result.success(Unit))
    }

}
