/*
 * Pairs a request id with the deferred result of its fetch.
 */
package com.bririlin.qc.isolate.service.algorithm

import kotlinx.coroutines.Deferred

data class PrefetchTask(
    val reqId: String,
    val job: Deferred<QcAlgFetchResult>
)
