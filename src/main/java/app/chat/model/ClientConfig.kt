package app.chat.model

import com.bririlin.qc.api.ProtocolVersion
import com.bririlin.qc.api.QcDebugLevel
import com.bririlin.qc.api.QcLogLevel
import data.LazyOriginHolder

class ClientConfig(
    val delegates: LazyOriginHolder,
    val dynamicConfig: SseSettings
) {
    var callback: TracingService? = null
    var logLevel: QcLogLevel = QcLogLevel.RELEASE
    var debugLevel: QcDebugLevel = QcDebugLevel.RELEASE
    var protocolVersion: ProtocolVersion = ProtocolVersion.V2

    /**
     * Starts as the online environment; reassign it before reading the derived strings.
     */
    var settings: ChatEnv = ClientBuilder.ONLINE
    var interceptor = SessionConfigManager()

    /** Trace options of SSE requests; null keeps the defaults (the tracer's session id as trace id). */
    var traceOptions: TraceOptions? = null

    /** [useRequestTraceId]: an SSE request is traced under its own request trace id. */
    class TraceOptions(val useRequestTraceId: Boolean = false)
    /**
     * These four values are recomputed on every read from the current settings, so reassigning
     * settings changes them at once.
     */
    val userAgent: String
        get() = dynamicConfig.getEventTag(settings)

    val appKey: String
        get() = dynamicConfig.getMethod(settings)

    val region: String
        get() = dynamicConfig.getSessionKey(settings)

    // Created on first use with the debug level set at that time
    val lazyService: FlagProvider by lazy { DebugHelper(debugLevel) }

    val endpoint: String
        get() = dynamicConfig.getRequestTag(settings)

    /** Host of the eleme card update (QcElemeService): the chat API host the other qc tasks use. */
    val ecarUrl: String
        get() = appKey

    /** Path of the eleme card update on [ecarUrl]. */
    val ecarPath: String
        get() = ECAR_PATH

    companion object {
        /** The update path is named nowhere else; it follows the chat API's /api/v1 style. */
        const val ECAR_PATH = "/api/v1/eleme/card/update"
    }
}
