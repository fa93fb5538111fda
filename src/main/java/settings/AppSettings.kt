package settings

import appconfig.AppConfig
import cms.CmsConfig

/**
 * The AI chat's tunable settings: switches and limits served by the CMS (with the defaults the
 * chat was built for) and the user's own choices stored by key in [AppConfig].
 */
object AppSettings {

    private const val KEY_ITEM_VIEW_CACHE_SIZE = "cms_chat_item_view_cache_size"
    private const val KEY_QUICK_LOGIN_LISTEN = "cms_chat_quick_login_listen_enable"
    private const val KEY_MAX_SNAPSHOT_HEIGHT = "cms_chat_max_snapshot_height"
    private const val KEY_TYPEWRITER_SETTING = "cms_chat_typewriter_setting"
    private const val KEY_SWIPE_EXIT = "cms_chat_swipe_exit_enable"
    private const val KEY_QA_REFRESH_INTERVAL = "cms_chat_qa_refresh_interval"
    private const val KEY_RESOURCE_CACHE = "cms_chat_resource_cache_enable"

    /** The chat list's view cache size (RecyclerView.setItemViewCacheSize). */
    @JvmStatic
    fun getItemViewCacheSize(): Int = CmsConfig.getInt(KEY_ITEM_VIEW_CACHE_SIZE, 10).coerceAtLeast(0)

    /** Whether the chat list follows login changes while it is attached. */
    @JvmStatic
    fun isQuickLoginListenEnabled(): Boolean = CmsConfig.getBoolean(KEY_QUICK_LOGIN_LISTEN, true)

    /** The tallest chat snapshot in pixels (long screenshots are cut there). */
    @JvmStatic
    fun maxSnapshotHeight(): Int = CmsConfig.getInt(KEY_MAX_SNAPSHOT_HEIGHT, 4000)

    /** The typewriter effect's setting text as served; empty keeps the options' own values. */
    @JvmStatic
    fun typewriterSetting(): String = CmsConfig.getString(KEY_TYPEWRITER_SETTING, "") ?: ""

    /** Whether swiping the chat page away closes (exits) the chat window. */
    @JvmStatic
    fun isSwipeExitEnabled(): Boolean = CmsConfig.getBoolean(KEY_SWIPE_EXIT, true)

    /** After the app has been in the background this long (ms), the last answer is refreshed. */
    @JvmStatic
    fun getQaRefreshInterval(): Long = CmsConfig.getLong(KEY_QA_REFRESH_INTERVAL, 30L * 60 * 1000)

    /** Whether themed drawables and colours are cached by the chat views. */
    @JvmStatic
    fun isResourceCacheEnabled(): Boolean = CmsConfig.getBoolean(KEY_RESOURCE_CACHE, true)

    /** A user's choice stored under [key]; [defValue] when it was never set. */
    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = AppConfig.getInstance().getBoolean(key, defValue)
}
