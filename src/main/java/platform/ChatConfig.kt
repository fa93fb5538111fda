package platform

import app.bridge2.AiOfficeManagerProvider

/**
 * The chat's debug settings: the debug switch of the host and the chat module's own settings
 * (AiOfficeManagerProvider.getSettings), read as strings.
 */
object ChatConfig {

    private val settings = Settings()

    fun getSettings(): Settings = settings

    class Settings {

        fun isDebugEnabled(): Boolean = AiOfficeManagerProvider.getInstance().isDebugMode()

        /** A setting's value, or [defaultValue] when it is not set. */
        fun getString(key: String, defaultValue: String): String =
            AiOfficeManagerProvider.getInstance().getSettings().getString(key, defaultValue) ?: defaultValue

        /**
         * Whether render timings are shown as toasts: only in debug, with the setting
         * "qk_ai_chat_native_perf_toast" equal to "1" (named like the mock preview setting).
         */
        fun isPerfToastEnabled(): Boolean =
            isDebugEnabled() && getString(KEY_PERF_TOAST, "0") == "1"
    }

    private const val KEY_PERF_TOAST = "qk_ai_chat_native_perf_toast"
}
