/*
 * Hands a PPT parse response back to the suspended fetch. It passes the response to the caller,
 * records the outcome and tag values on the trace, and then resumes the coroutine.
 */
package com.bririlin.qc.ppt

import app.qc.trace.TraceInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class PptInfoCallback(
    private val callback: (GetPptResponse) -> Unit,
    private val traceInfo: TraceInfo,
    private val requestInfo: RequestInfo,
    private val continuation: Continuation<Unit>
) : (GetPptResponse) -> Unit {
    override fun invoke(response: GetPptResponse) {
        val request = requestInfo
        callback(response)
        traceInfo.success = response.success == true
        try {
            traceInfo.tags["dim_0"] = request.fileId()
            traceInfo.tags["reqIds"] = request.requestIds()
            traceInfo.tags["dim_1"] = response.msg
            traceInfo.tags["dim_2"] = response.code?.toString()
        } catch (e: Exception) {
            // ignore
        }
        // Resumes last, so the span that ends after the await sees the recorded success and tags.
        continuation.resume(Unit)
    }
}
