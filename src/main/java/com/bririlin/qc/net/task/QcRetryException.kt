package com.bririlin.qc.net.task

/**
 * 描述: SSE流重试异常
 */
class QcRetryException(
    val lastCode: Int?,
    val lastData: String?
) : Exception()
