/*
 * Carries trigger and dismiss distances in centimeters, decoded from snake_case keys; both keys
 * are required.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ViewingDistanceThresholdCmsConfig(
    @SerialName("trigger_cm")
    val triggerCm: Int,
    @SerialName("dismiss_cm")
    val dismissCm: Int,
)
