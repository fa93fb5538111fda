package settings

import appconfig.AppConfig

/**
 * The AI chat's tunable settings: switches and limits (the tree names no remote key for them, so
 * each stays at the default the chat was built for) and the user's own choices stored by key in
 * [AppConfig].
 */
object AppSettings {

    /** The chat list's view cache size (RecyclerView.setItemViewCacheSize). */
    @JvmStatic
    fun getItemViewCacheSize(): Int = 10

    /** Whether the chat list follows login changes while it is attached. */
    @JvmStatic
    fun isQuickLoginListenEnabled(): Boolean = true

    /** The tallest chat snapshot in pixels (long screenshots are cut there). */
    @JvmStatic
    fun maxSnapshotHeight(): Int = 4000

    /** The typewriter effect's setting text as served; empty keeps the options' own values. */
    @JvmStatic
    fun typewriterSetting(): String = ""

    /** Whether swiping the chat page away closes (exits) the chat window. */
    @JvmStatic
    fun isSwipeExitEnabled(): Boolean = true

    /** After the app has been in the background this long (ms), the last answer is refreshed. */
    @JvmStatic
    fun getQaRefreshInterval(): Long = 30L * 60 * 1000

    /** Whether themed drawables and colours are cached by the chat views. */
    @JvmStatic
    fun isResourceCacheEnabled(): Boolean = true

    /** A user's choice stored under [key]; [defValue] when it was never set. */
    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = AppConfig.getInstance().getBoolean(key, defValue)
}
