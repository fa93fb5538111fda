package app.qa

import com.bririlin.qc.api.ProtocolVersion
import com.bririlin.qc.api.QcDebugLevel
import com.bririlin.qc.api.QcLogLevel
import app.chat.model.DebugHelper
import app.chat.model.FlagProvider
import platform.Delegates
import report.ReporterAdapter

class QcSettings(
    val delegates: Delegates,
    val dynamicConfig: SseConfig,
) {
    var logLevel: QcLogLevel = QcLogLevel.RELEASE
    var debugLevel: QcDebugLevel = QcDebugLevel.RELEASE
    var protocolVersion: ProtocolVersion = ProtocolVersion.V2
    var env = ClientBuilder.ONLINE
    var reporter: ChatTracker? = null
    var interceptors: BizConfigRegistry = BizConfigRegistry()

    /** The per-biz configs of these settings (the [interceptors] registry). */
    fun getBizConfig(): BizConfigRegistry = interceptors

    /**
     * Created once on first access, so later debugLevel changes never reach it.
     */
    val helper: FlagProvider by lazy { DebugHelper(debugLevel) }
    /**
     * These getters query dynamicConfig on every read, so they follow later env changes.
     */
    val fromEnvHost get() = dynamicConfig.getEventName(env)
    val fromEnvCdn get() = dynamicConfig.serializeRequest(env)
    val fromEnvApi get() = dynamicConfig.getEventId(env)
    val fromEnvKey get() = dynamicConfig.getRequestPath(env)

    /**
     * The reporter in the form the request services take: a tracer that is also the settings'
     * [ChatTracker]. Null while no reporter is set.
     */
    fun serviceContext(): ReporterAdapter? = reporter?.let { it as? ReporterAdapter ?: ReporterAdapter(it) }
}
