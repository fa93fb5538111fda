/*
 * Gathers client options in mutable fields and turns them into a QcSettings through build().
 * build() wraps enabled, env and the origin provider in a ConfigHolder, using a BaseConfigProvider
 * when no origin provider is set. It wraps the delegate provider in Delegates and then copies the
 * remaining fields onto the new settings. delegateProvider must be set before build(): a null one
 * is logged, then the non-null assertion throws.
 */
package app.qa

import com.bririlin.qc.api.ProtocolVersion
import com.bririlin.qc.api.QcDebugLevel
import com.bririlin.qc.api.QcLogLevel
import config.BaseConfigProvider
import config.ConfigHolder
import logging.LogHub
import platform.Delegates
import report.ReporterAdapter

class ClientBuilder {

    companion object {
        const val ZERO = 0
        val DAILY = QcEnv("daily")
        val PRE = QcEnv("pre")
        val ONLINE = QcEnv("online")

        /**
         * Static accessors let Java callers reach the three shared environment constants.
         */
        @JvmStatic
        fun getDailyEnv(): QcEnv = DAILY

        @JvmStatic
        fun getPreEnv(): QcEnv = PRE

        @JvmStatic
        fun getOnlineEnv(): QcEnv = ONLINE
    }

    /**
     * Private and never reassigned here, so every build carries V2.
     */
    private var protocolVersion: ProtocolVersion = ProtocolVersion.V2

    var enabled = false

    var delegateProvider: PlatformExtensions? = null

    var originProvider: SseConfig? = null

    var env = ONLINE

    var reporter: ChatTracker? = null

    var logLevel = QcLogLevel.RELEASE

    var debugLevel = QcDebugLevel.RELEASE

    /**
     * The same registry object goes to each QcSettings built, so later changes to it reach all of
     * them.
     */
    val interceptors = BizConfigRegistry()

    fun build(): QcSettings {
        // only logged here; the non-null assertion below still fails on a missing provider
        if (delegateProvider == null) LogHub.log("delegate provider is null", null)

        // dynamic config
        val dynamicConfig = ConfigHolder(enabled, env, originProvider ?: BaseConfigProvider())

        // delegate
        val platformApi = Delegates(delegateProvider!!)

        // qc settings
        return QcSettings(platformApi, dynamicConfig).apply {
            env = this@ClientBuilder.env
            debugLevel = this@ClientBuilder.debugLevel
            // Wrapped only when a reporter is set; otherwise the settings keep null.
            reporter = this@ClientBuilder.reporter?.let { ReporterAdapter(it) }

            logLevel = this@ClientBuilder.logLevel
            interceptors = this@ClientBuilder.interceptors
            protocolVersion = this@ClientBuilder.protocolVersion
        }
    }
}
