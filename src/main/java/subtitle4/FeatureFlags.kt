package subtitle4

/**
 * Switches of the cloud player's subtitle flow. The tree names no remote key for them, so each
 * stays at its default, off: no load or apply tips are shown and the subtitle_switch stat reports
 * "0".
 */
object FeatureFlags {

    private const val DEFAULT_OFF = false

    /** Reported as the subtitle_switch stat value. */
    val enableUrlTest: Boolean
        get() = DEFAULT_OFF

    /** Whether a pending subtitle's load result is shown as a tip. */
    fun isLoadTipsEnabled(): Boolean = DEFAULT_OFF

    /** Whether a user's subtitle switch shows a loading/loaded tip. */
    fun isSubtitleTipsEnabled(): Boolean = DEFAULT_OFF
}
