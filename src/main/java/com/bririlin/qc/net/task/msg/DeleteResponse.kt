/*
 * Serializable result holding a success flag defaulting to false, plus a nullable code and
 * message.
 */
package com.bririlin.qc.net.task.msg

import kotlinx.serialization.Serializable

@Serializable
data class DeleteResponse(
    // 是否删除成功
    var success: Boolean? = false,
    val code : Int?=null,
    val msg : String?=null,
)
