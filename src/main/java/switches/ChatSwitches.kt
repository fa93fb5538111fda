package switches

import appconfig.AppConfig

/**
 * Switches of the chat input, read from the app config the same way appsettings.AppSettings reads
 * its defaults; each is off unless configured.
 */
object ChatSwitches {

    private const val KEY_FIRST_MULTI_LINE = "chat_input_first_multi_line"
    private const val KEY_HONOR_IME_FIX = "chat_input_honor_ime_fix"

    /** Whether a first-time user starts in the multi-line editor. */
    fun isFirstMultiLineEnabled(): Boolean = AppConfig.getInstance().getBoolean(KEY_FIRST_MULTI_LINE, false)

    /** Whether the input is reset only while the IME is suppressed on Honor devices. */
    fun honorImeFixEnabled(): Boolean = AppConfig.getInstance().getBoolean(KEY_HONOR_IME_FIX, false)
}
