/*
 * Serializable reply holding a success flag, code, message and optional data.
 */
package com.bririlin.qc.share

import kotlinx.serialization.Serializable

@Serializable
data class SyncShareIdResponse(
    var success: Boolean? = false,
    val code: Int? = null,
    val msg: String? = null,
    val data: SyncShareIdData? = null
)
