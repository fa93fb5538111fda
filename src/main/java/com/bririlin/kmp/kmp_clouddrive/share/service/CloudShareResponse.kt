/*
 * Wraps a decoded BaseResponse for share calls. Success needs code 0 and status 200. A null
 * response gives false, errCode -1 and an empty message.
 */
package com.bririlin.kmp.kmp_clouddrive.share.service

import kotlinx.serialization.json.JsonElement

/** 分享接口返回的基类：成功与否、错误码与错误信息取自外层 [BaseResponse] */
open class CloudShareResponse(val response: BaseResponse? = null) {

    val isSuccess: Boolean
        get() = response?.code == 0 && response.status == 200

    @JvmName("checkSuccess")
    fun isSuccess(): Boolean = isSuccess

    /** 错误码，没有响应时为 -1 */
    val errCode: Int get() = response?.code ?: -1

    val errMsg: String get() = response?.message.orEmpty()

    val message: String get() = errMsg

    val data: JsonElement? get() = response?.data
}
