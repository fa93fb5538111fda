package reminder.config

/**
 * Defaults leave the master switch off, so a default instance is never effective even though every
 * entry and feature defaults to on.
 */
data class EyeCareConfig(
    val entry: EyeCareEntryConfig = EyeCareEntryConfig(),
    val features: EyeCareFeatureConfig = EyeCareFeatureConfig(),
    val postureReminder: PostureReminderConfig = PostureReminderConfig(),
    val viewingDurationReminder: ViewingDurationReminderConfig = ViewingDurationReminderConfig(),
    val viewingDistanceReminder: ViewingDistanceReminderConfig = ViewingDistanceReminderConfig(),
    /** CMS 总开关。为 false 时所有个性化护眼能力均不生效。 */
    val enabled: Boolean = false,
    /**
     * The long-watching guide: shown after this much full-screen play (ms; 40 minutes, as the
     * guide's technical config defaults), with this text and "toast_type" stat value.
     */
    val longWatchingDuration: Long = 40 * 60_000L,
    val longWatchingText: String = "已观看比较久，建议开启护眼模式",
    val longWatchingToastType: String = "accumulated",
) {
    /**
     * 是否真正启用护眼能力：总开关 + 至少一个入口 + 至少一个能力项。
     */
    val isEffective: Boolean
        get() = enabled
            && (entry.panelTopEnabled || entry.resolutionPanelEnabled)
            && features.let {
                // One enabled feature is enough; thresholds, titles and subtitles play no part in
                // this check.
                it.blueLightReductionEnabled || it.autoBrightnessEnabled ||
                    it.postureReminderEnabled || it.viewingDurationReminderEnabled ||
                    it.viewingDistanceReminderEnabled
            }
}
