package io.ktor.client.engine.cio

import http.RequestData
import http.ResponseData
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred

/**
 * Carries a request together with its CompletableDeferred response and the coroutine context.
 */
internal data class RequestTask(
    val request: RequestData,
    val response: CompletableDeferred<ResponseData>,
    val context: CoroutineContext
)
