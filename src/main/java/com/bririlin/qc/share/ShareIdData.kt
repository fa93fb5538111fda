/*
 * Serializable payload carrying a share id, read from the "share_id" key.
 */
package com.bririlin.qc.share

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShareIdData(
    @SerialName("share_id")
    val shareId: String? = null
)
