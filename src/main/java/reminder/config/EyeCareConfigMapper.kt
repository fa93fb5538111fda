/*
 * Converts the decoded CMS eye-care payload into EyeCareConfig, copying the master switch, entry
 * flags, feature flags and reminder settings field by field. The long-watching duration, text and
 * toast type are not passed, so they always keep their EyeCareConfig defaults.
 */
package reminder.config

import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareCmsConfig
import com.bririlin.kmp.kmp_clouddrive.video.model.ViewingDistanceThresholdCmsConfig

/**
 * Maps the CMS trigger and dismiss distances onto the threshold's below and above fields, passing
 * the values through unchanged.
 */
private fun ViewingDistanceThresholdCmsConfig.toThreshold() =
    ViewingDistanceThreshold(triggerBelowCm = triggerCm, dismissAboveCm = dismissCm)

/**
 * Each of the five screen-size classes gets its own distance threshold. CMS gives the resume gap
 * in seconds and the app keeps milliseconds, so 30 becomes 30 * 1000L = 30000; the Long literal
 * makes the product a Long.
 */
fun EyeCareCmsConfig.toEyeCareConfig(): EyeCareConfig = EyeCareConfig(
    enabled = enabled,
    entry = EyeCareEntryConfig(
        panelTopEnabled = entry.panelTopEnabled,
        resolutionPanelEnabled = entry.resolutionPanelEnabled
    ),
    features = EyeCareFeatureConfig(
        blueLightReductionEnabled = features.blueLightReductionEnabled,
        autoBrightnessEnabled = features.autoBrightnessEnabled,
        postureReminderEnabled = features.postureReminderEnabled,
        viewingDurationReminderEnabled = features.viewingDurationReminderEnabled,
        viewingDistanceReminderEnabled = features.viewingDistanceReminderEnabled
    ),
    postureReminder = PostureReminderConfig(
        triggerBelowAngleDegrees = postureReminder.triggerBelowAngleDegrees,
        dismissAboveAngleDegrees = postureReminder.dismissAboveAngleDegrees,
        postureReminderTitles = postureReminder.postureReminderTitles
    ),
    viewingDurationReminder = ViewingDurationReminderConfig(
        resumeGapMs = viewingDurationReminder.resumeGapSeconds * 1000L,
        viewingDurationReminderSubtitles = viewingDurationReminder.viewingDurationReminderSubtitles
    ),
    viewingDistanceReminder = ViewingDistanceReminderConfig(
        compact = viewingDistanceReminder.compact.toThreshold(),
        medium = viewingDistanceReminder.medium.toThreshold(),
        large = viewingDistanceReminder.large.toThreshold(),
        extraLarge = viewingDistanceReminder.extraLarge.toThreshold(),
        ultraLarge = viewingDistanceReminder.ultraLarge.toThreshold(),
        viewingDistanceReminderTitles = viewingDistanceReminder.viewingDistanceReminderTitles
    )
)
