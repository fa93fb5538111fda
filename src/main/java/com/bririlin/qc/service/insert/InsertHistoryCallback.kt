package com.bririlin.qc.service.insert

import com.bririlin.qc.net.task.msg.InsertHistoryRecordResponse
import function.Callback
import kotlinx.coroutines.i_2

/**
 * Only a success result is ever passed to the continuation; this class never resumes it with a
 * failure.
 */
internal class InsertHistoryCallback(private val continuation: i_2<InsertHistoryRecordResponse>) : Callback<InsertHistoryRecordResponse, Unit> {
    override fun invoke(response: InsertHistoryRecordResponse) {
        this.continuation.resumeWith(Result.success(response))
    }
}
