/*
 * Serializable payload with the "ori_session_id" value and a nullable self flag defaulting to
 * false.
 */
package com.bririlin.qc.share

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SyncShareIdData(
    @SerialName("ori_session_id")
    val oriShareId: String? = null,
    val self: Boolean? = false
)
