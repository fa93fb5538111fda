/*
 * Holds eye-care settings decoded with kotlinx.serialization: a master switch plus nested entry,
 * feature and three reminder sections.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the input decode to a disabled,
 * default-filled config; the three reminder sections are read from snake_case keys.
 */
@Serializable
data class EyeCareCmsConfig(
    val enabled: Boolean = false,
    val entry: EyeCareEntryCmsConfig = EyeCareEntryCmsConfig(),
    val features: EyeCareFeatureCmsConfig = EyeCareFeatureCmsConfig(),
    @SerialName("posture_reminder") val postureReminder: PostureReminderCmsConfig = PostureReminderCmsConfig(),
    @SerialName("viewing_duration_reminder") val viewingDurationReminder: ViewingDurationReminderCmsConfig = ViewingDurationReminderCmsConfig(),
    @SerialName("viewing_distance_reminder") val viewingDistanceReminder: ViewingDistanceReminderCmsConfig = ViewingDistanceReminderCmsConfig(),
)
