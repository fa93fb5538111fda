/*
 * Holds a resume gap in seconds and reminder subtitle strings, decoded from snake_case keys.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys default to 300 seconds and no subtitles.
 */
@Serializable
data class ViewingDurationReminderCmsConfig(
    @SerialName("resume_gap_seconds")
    val resumeGapSeconds: Long = 300,
    @SerialName("viewing_duration_reminder_subtitles")
    val viewingDurationReminderSubtitles: List<String> = emptyList(),
)
