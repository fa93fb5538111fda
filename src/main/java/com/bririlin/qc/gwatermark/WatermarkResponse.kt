package com.bririlin.qc.gwatermark

import kotlinx.serialization.Serializable

/**
 * The answer of the global watermark request: whether it succeeded (set by the task), the server's
 * error code and message on failure, and the watermark parameters of this device.
 */
@Serializable
data class WatermarkResponse(
    var success: Boolean? = null,
    val errorCode: String? = null,
    val errorMsg: String? = null,
    val watermarkData: WatermarkData? = null,
) {
    /** The watermark of this device: its utdid and when the watermark expires (ms). */
    @Serializable
    data class WatermarkData(
        val utdid: String? = null,
        val expireTimestamp: Long? = null,
    )
}
