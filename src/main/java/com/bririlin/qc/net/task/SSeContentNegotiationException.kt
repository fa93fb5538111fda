package com.bririlin.qc.net.task

import io.ktor.client.statement.HttpResponse

/**
 * 描述: SSE协商异常，用于处理[HttpResponse]非预期的情况
 */
class SSeContentNegotiationException(
    message: String,
    val response: HttpResponse,
    val responseString: String?
) : Exception(message)
