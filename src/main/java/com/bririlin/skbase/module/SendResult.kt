/*
 * Carries a request outcome: success flag, with optional error code and message.
 */
package com.bririlin.skbase.module

import androidx.annotation.Keep

@Keep
data class SendResult(
    val isSuccess: Boolean, // 请求是否成功
    val errorCode: Int?, // 当请求失败时的错误码
    val errorMsg: String? // 当请求失败时的错误信息
) {
}
