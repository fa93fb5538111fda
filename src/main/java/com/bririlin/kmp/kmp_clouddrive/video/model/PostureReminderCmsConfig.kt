package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The posture reminder part of [EyeCareCmsConfig]. Missing keys fall back to the same angles as
 * reminder.config.PostureReminderConfig (remind below 80 degrees, dismiss above 90) and no titles.
 */
@Serializable
data class PostureReminderCmsConfig(
    @SerialName("trigger_below_angle_degrees")
    val triggerBelowAngleDegrees: Double = 80.0,
    @SerialName("dismiss_above_angle_degrees")
    val dismissAboveAngleDegrees: Double = 90.0,
    @SerialName("posture_reminder_titles")
    val postureReminderTitles: List<String> = emptyList(),
)
