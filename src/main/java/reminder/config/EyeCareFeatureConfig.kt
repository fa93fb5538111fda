/*
 * Switches for each eye-care capability; all default on, while the master switch defaults off.
 */
package reminder.config

data class EyeCareFeatureConfig(
    val blueLightReductionEnabled: Boolean = true,
    val autoBrightnessEnabled: Boolean = true,
    val postureReminderEnabled: Boolean = true,
    val viewingDurationReminderEnabled: Boolean = true,
    val viewingDistanceReminderEnabled: Boolean = true
)
