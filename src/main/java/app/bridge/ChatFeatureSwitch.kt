package app.bridge

import android.os.Bundle
import app.bridge2.AiOfficeManagerProvider

/**
 * The chat module's switches: debug and developer modes (those of the host build, which
 * [AiOfficeManagerProvider] holds), the feature flags that the host configuration sets, the
 * chat settings, and the host's navigation bridge once the host has given it.
 */
class ChatFeatureSwitch private constructor() {

    @Volatile
    private var navigationBridge: NavigationBridge? = null

    private fun host(): AiOfficeManagerProvider = AiOfficeManagerProvider.getInstance()

    private fun hostDebug(): Boolean = host().isEnabled() && host().isDebug()

    /** Sets the host's navigation bridge. */
    fun setBridge(bridge: NavigationBridge) {
        navigationBridge = bridge
    }

    /** The host's navigation bridge; reading it before [setBridge] throws. */
    fun getBridge(): NavigationBridge =
        navigationBridge ?: throw IllegalStateException("ChatFeatureSwitch.setBridge was not called")

    fun isDebug(): Boolean = hostDebug()

    fun isDebugMode(): Boolean = hostDebug()

    fun isDebugEnabled(): Boolean = hostDebug()

    @get:JvmName("debugEnabledValue")
    val isDebugEnabled: Boolean
        get() = hostDebug()

    val isDevMode: Boolean
        get() = hostDebug()

    /**
     * Whether the chat list builds its cards through the priority factory. The tree names no
     * remote key for it, so it stays at its default (on).
     */
    fun isPriorityFactoryEnabled(): Boolean = true

    /** Whether the second version of the chat page is on (no remote key in the tree: on). */
    val chatV2Enable: Boolean
        get() = true

    /** A chat setting, or [defaultValue] when it was never set. */
    fun getString(key: String, defaultValue: String?): String? =
        host().getSettings().getString(key, defaultValue)

    /** Opens a page of the host app by its deep link. */
    fun navigateToTy(deeplink: String) {
        host().getHostBridge().navigateToTY(deeplink, Bundle())
    }

    /** Switches of what the chat shows. */
    class Config internal constructor(private val owner: ChatFeatureSwitch) {
        /** Error details are shown to the user only in debug builds. */
        val isErrorDetailEnabled: Boolean
            get() = owner.hostDebug()
    }

    /** Facts of the host build. */
    class AppInfo internal constructor(private val owner: ChatFeatureSwitch) {
        fun isDebugBuild(): Boolean = owner.hostDebug()

        fun isDevBuild(): Boolean = owner.hostDebug() && owner.host().getEnv() != "0"

        fun getUtdid(): String = owner.host().getUtdid()
    }

    /**
     * The audience the chat runs for: consumers or businesses. The tree names no remote key for it,
     * so it stays at its default (consumers).
     */
    class AppEnv internal constructor(private val owner: ChatFeatureSwitch) {
        fun isToC(): Boolean = true
    }

    companion object {
        @JvmField
        val INSTANCE: ChatFeatureSwitch = ChatFeatureSwitch()

        private val config = Config(INSTANCE)
        private val appInfo = AppInfo(INSTANCE)

        @JvmStatic
        val appEnvForChat: AppEnv = AppEnv(INSTANCE)

        fun getInstance(): ChatFeatureSwitch = INSTANCE

        fun get(): ChatFeatureSwitch = INSTANCE

        fun instance(): ChatFeatureSwitch = INSTANCE

        fun getConfig(): Config = config

        fun getAppInfo(): AppInfo = appInfo
    }
}
