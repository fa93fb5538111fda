/*
 * Holds posture reminder angles and titles; by default, dismissing needs 10 degrees more than
 * triggering.
 */
package reminder.config

data class PostureReminderConfig(
    val triggerBelowAngleDegrees: Double = 80.0,
    val dismissAboveAngleDegrees: Double = 90.0,
    val postureReminderTitles: List<String> = emptyList()
)
