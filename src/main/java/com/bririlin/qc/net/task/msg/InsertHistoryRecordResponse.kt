/*
 * Serializable result of the same shape, with success defaulting to false and code and message to
 * null.
 */
package com.bririlin.qc.net.task.msg

import kotlinx.serialization.Serializable

@Serializable
data class InsertHistoryRecordResponse(
    // 是否插入成功
    var success: Boolean? = false,
    val code : Int?=null,
    val msg : String?=null,
)
