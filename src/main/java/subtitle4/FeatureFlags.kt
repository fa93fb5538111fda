package subtitle4

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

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

    /** Bit of [subtitleFlags]: [enableUrlTest] is on. */
    const val FLAG_URL_TEST = 1

    /** Bit of [subtitleFlags]: [isLoadTipsEnabled] is on. */
    const val FLAG_LOAD_TIPS = 1 shl 1

    /** Bit of [subtitleFlags]: [isSubtitleTipsEnabled] is on. */
    const val FLAG_SUBTITLE_TIPS = 1 shl 2

    /** The switches above in force for the subtitle state of [state], one bit each. */
    @Suppress("UNUSED_PARAMETER")
    fun subtitleFlags(state: CloudPlayerItemState): Int {
        var flags = 0
        if (enableUrlTest) flags = flags or FLAG_URL_TEST
        if (isLoadTipsEnabled()) flags = flags or FLAG_LOAD_TIPS
        if (isSubtitleTipsEnabled()) flags = flags or FLAG_SUBTITLE_TIPS
        return flags
    }
}
