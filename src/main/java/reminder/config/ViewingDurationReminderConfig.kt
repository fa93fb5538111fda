/*
 * Holds the viewing-duration resume gap, five minutes by default, and the reminder subtitles.
 */
package reminder.config

data class ViewingDurationReminderConfig(
    val resumeGapMs: Long = 5 * 60 * 1000L,
    val viewingDurationReminderSubtitles: List<String> = emptyList()
)
