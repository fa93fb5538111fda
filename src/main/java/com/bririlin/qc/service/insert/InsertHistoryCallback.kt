/*
 * Bridges a callback-style API to coroutines. When the callback receives its response, it resumes
 * the captured continuation with that response as a success.
 */
package com.bririlin.qc.service.insert

import com.bririlin.qc.net.task.msg.InsertHistoryRecordResponse
import function.Callback
import kotlinx.coroutines.CancellableContinuation

internal class InsertHistoryCallback(private val continuation: CancellableContinuation<InsertHistoryRecordResponse>) : Callback<InsertHistoryRecordResponse, Unit> {
    override fun invoke(response: InsertHistoryRecordResponse) {
        this.continuation.resumeWith(Result.success(response))
    }
}
