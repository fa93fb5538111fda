/*
 * Serializable status with one optional string under the comprehend_conv_level key, null when
 * absent.
 */
package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QcCloudDriveStatus(
    @SerialName("comprehend_conv_level")
    val comprehendConvLevel: String? = null,
)
