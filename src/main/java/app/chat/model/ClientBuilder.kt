/*
 * Gathers chat client settings in mutable fields, then build turns them into a ClientConfig:
 * enabled, env and origin settings go into a RemoteSseConfig, the delegate provider is wrapped
 * lazily, and the remaining fields are set on the config.
 */
package app.chat.model

import com.bririlin.qc.api.ProtocolVersion
import com.bririlin.qc.api.QcDebugLevel
import com.bririlin.qc.api.QcLogLevel
import app.errors.ErrorLogger
import data.LazyOriginHolder
import app.chatconfig.ChatConfig
import app.chatconfig.RemoteSseConfig
import app.qc.trace.DelegatingTracer

class ClientBuilder {

    internal companion object {
        val DAILY = ChatEnv("daily")
        val PRE = ChatEnv("pre")
        val ONLINE = ChatEnv("online")
    }

    internal var enabled: Boolean = false
    internal var listener: TracingService? = null
    internal var delegateProvider: PlatformProvider? = null
    internal var originProvider: SseSettings? = null
    /**
     * Defaults to the ONLINE environment when a caller sets none.
     */
    internal var env: ChatEnv = ONLINE
    internal var logLevel: QcLogLevel = QcLogLevel.RELEASE
    internal var debugLevel: QcDebugLevel = QcDebugLevel.RELEASE
    internal val options = SessionConfigManager()
    private var protocolVersion = ProtocolVersion.V2

    internal fun build(): ClientConfig {

        // A null provider is reported to ErrorLogger, but the !! below then throws
        // NullPointerException, so delegateProvider must be set before build.
        if (delegateProvider == null) {
            ErrorLogger.INSTANCE.onError("delegate provider is null", null)
        }
        val remote = RemoteSseConfig(enabled, env, originProvider ?: ChatConfig())
        val config = ClientConfig(LazyOriginHolder(delegateProvider!!), remote)
        config.settings = env
        config.debugLevel  = debugLevel
        // Without a listener the callback stays null; otherwise the listener is wrapped in a
        // DelegatingTracer.
        config.callback = listener?.let { DelegatingTracer(it) }
        config.logLevel = logLevel
        config.interceptor = options
        config.protocolVersion = protocolVersion
        return config
    }
}
