/*
 * Starts a fetch, adds it to the shared prefetch list under the job lock, awaits it, and uses the
 * result only if the task is still listed. A usable result replaces the cache under the cache lock
 * unless the cache holds a newer query. It is then reported and the new data is published.
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.kmp.base.utils.Clock2
import app.bridge4.RequestIdGenerator
import kotlin.coroutines.CoroutineContext

/**
 * 启动预取任务；任务仍在列表中时用结果更新缓存并通知。
 */
suspend fun QcPaaAlgRecommendationProvider.startPaaPrefetchJob(triggerTag: String, coroutineContext: CoroutineContext, scene: String): Boolean {
    val queryTime = Clock2.getInstance().now()
    deps().tracingService()?.log(channel = "QcPaaAlg", message = "start alg refresh job when $triggerTag")
    var tempResult: QcAlgFetchResult? = null
    var preFetchResult: QcAlgData? = null
    val reqId = RequestIdGenerator.generate()
    val job = fetchAsync(coroutineContext, reqId)
    synchronized(getJobLock()) {
        deps().tracingService()?.log(
            channel = "QcPaaAlg",
            message = "triggerTag = $triggerTag, alg refresh job add to list, reqId = $reqId"
        )
        getPrefetchTasks().add(PrefetchTask(reqId, job))
    }
    // A failed or cancelled await gives null here instead of throwing.
    tempResult = runCatching { job.await() }.getOrNull()
    // 任务已被移出列表时不再使用其结果
    val isFinished = synchronized(getJobLock()) {
        getPrefetchTasks().any { it.reqId == reqId }
    }
    if (!isFinished) {
        return false
    }
    deps().tracingService()?.log(
        channel = "QcPaaAlg",
        message = "triggerTag = $triggerTag, remove finished job finish，reqId = $reqId"
    )
    synchronized(getJobLock()) {
        getPrefetchTasks().removeAll {
            it.reqId == reqId
        }
    }
    val result = tempResult ?: return false
    // A result that builds no event is treated as a failure.
    preFetchResult = result.buildEvent(requestingQueryTime = queryTime) ?: return false
    synchronized(getCacheLock()) {
        // Keeps a newer cached entry: with cached time 200 and queryTime 150 this returns true,
        // with no report or notify.
        if (getCachedData()?.queryEventReqTime != null && getCachedData()!!.queryEventReqTime!! > queryTime) return true
        if (getCachedData() != null){
            setCachedData(null)
        }
        setCachedData(preFetchResult)
    }
    reportPrefetch(scene, "fetch", result.request.reqId)
    resetPrefetchState()
    waitUntilIdle()
    notifyData(preFetchResult)
    return true
}
