/*
 * One send outcome: a partial or complete ChatResponse, or an error; these three cases make a when
 * exhaustive.
 */
package com.bririlin.qc.service.send

import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.QcRequestErrorInner

/**
 * 发送结果
 */
sealed class SendResult2 {
    data class Partial(val response: ChatResponse) : SendResult2()
    data class Complete(val response: ChatResponse) : SendResult2()
    data class Error(val error: QcRequestErrorInner) : SendResult2()
}
