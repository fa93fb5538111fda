package videoconfig

/**
 * Whether the device's player supports a subtitle delay. The tree names no remote switch or
 * player option for it, so the value stays at its default: off, as SubtitleSettingInfo's
 * supportDelay default.
 */
object DelaySupport {

    private const val DEFAULT_SUPPORTED = false

    @JvmStatic
    fun isSupported(): Boolean = DEFAULT_SUPPORTED
}
