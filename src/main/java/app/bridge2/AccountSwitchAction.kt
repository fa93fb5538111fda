package app.bridge2

import appconfig.AppConfig

/**
 * The debug switches of the chat statistics: whether the app is a debug build, whether the
 * statistics debug log was turned on in the developer settings, and whether the app runs against
 * the test environment. [ChatStatLogger] prints its debug lines only when one of them is on.
 */
object AccountSwitchAction {

    /** Developer setting that turns the statistics debug log on. */
    private const val KEY_STAT_DEBUG_LOG = "chat_stat_debug_log"

    /** Developer setting that points the app at the test environment. */
    private const val KEY_TEST_ENV = "test_env"

    val config: Config = Config()

    class Config internal constructor() {
        fun isDebugBuild(): Boolean = AppConfig.isDebugBuild

        fun isDebugLogEnabled(): Boolean =
            AppConfig.getInstance().getBoolean(KEY_STAT_DEBUG_LOG, false)

        fun isTestMode(): Boolean =
            AppConfig.getInstance().getBoolean(KEY_TEST_ENV, AppConfig.defaultTestEnv)
    }
}
