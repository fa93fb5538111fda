/*
 * Waits for a shared AI history request, returns its answer list and reports the outcome through
 * caller-owned refs and a manager flag. Callers should read timeIn and queryStatusCode only after
 * this returns.
 */
package com.bririlin.novelsdk.kmp.history.data

import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.bririlin.novelsdk.kmp.history.net.AIHistoryResponse
import http.DelayCaptureClickListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class AiTimeInListStatusTask(
    private val aiRemoteHistoryJob: Deferred<AIHistoryResponse>,
    private val timeIn: Ref.BooleanRef,
    private val manager: HistoryDataManager,
    private val queryStatusCode: Ref.ObjectRef<DelayCaptureClickListener>
) {

    suspend operator fun invoke(coroutineScope: CoroutineScope): @JvmSuppressWildcards List<LocalBookHistoryModel> {

        val aiHistoryResponse = aiRemoteHistoryJob.await()
        // This is set only after await returns normally; if the deferred fails, the exception
        // propagates and every output keeps its earlier value.
        timeIn.element = true
        val result = aiHistoryResponse.ansList

        // A status equal to the default code marks the data invalid, and any other code marks it
        // valid.
        manager.isDataValid = aiHistoryResponse.statusCode != DelayCaptureClickListener.defaultCode()

        queryStatusCode.element = aiHistoryResponse.statusCode

        return result
    }
}
