package io.ktor.client.engine.cio

import http.RequestData
import http.ResponseData
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.q_2

/**
 * Carries a request together with its q_2 response and the coroutine context.
 */
internal data class RequestTask(
    val request: RequestData,
    val response: q_2<ResponseData>,
    val context: CoroutineContext
)
