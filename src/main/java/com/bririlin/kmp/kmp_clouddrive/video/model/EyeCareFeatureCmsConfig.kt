package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each flag defaults to true, so a key missing from the CMS payload leaves that eye-care feature
 * switched on.
 */
@Serializable
data class EyeCareFeatureCmsConfig(
    @SerialName("blue_light_reduction_enabled") val blueLightReductionEnabled: Boolean = true,
    @SerialName("auto_brightness_enabled") val autoBrightnessEnabled: Boolean = true,
    @SerialName("posture_reminder_enabled") val postureReminderEnabled: Boolean = true,
    @SerialName("viewing_duration_reminder_enabled") val viewingDurationReminderEnabled: Boolean = true,
    @SerialName("viewing_distance_reminder_enabled") val viewingDistanceReminderEnabled: Boolean = true
)
