package com.bririlin.novelsdk.kmp.history.data

import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.bririlin.novelsdk.kmp.history.net.AIHistoryResponse
import http.DelayCaptureClickListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AiTimeInListTask(
    private val aiRemoteHistoryJob: Deferred<AIHistoryResponse>,
    private val timeIn: Ref.BooleanRef,
    private val manager: HistoryDataManager,
    private val queryStatusCode: Ref.ObjectRef<DelayCaptureClickListener>
) {

    suspend operator fun invoke(coroutineScope: CoroutineScope): @JvmSuppressWildcards List<LocalBookHistoryModel> {

        // The status task runs on the dispatcher from Dispatchers.IO, so the await and ref writes
        // happen there; the caller resumes afterwards on its own context.
        return withContext(Dispatchers.IO) {

            // Passes the withContext scope, not the caller's, to the inner task.
            AiTimeInListStatusTask(aiRemoteHistoryJob, timeIn, manager, queryStatusCode).invoke(this)
        }
    }
}
