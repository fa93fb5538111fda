package config

import app.qa.BizKey
import app.qa.QcEnv
import app.qa.SseConfig
import codec.JsonCodec
import com.bririlin.qc.api.QcSseDisconnectProcessMode
import com.bririlin.qc.api.QcSseIncrementalStrategy
import kotlinx.serialization.json.JsonObject

/**
 * The stream settings a Q&A client uses when its builder is given no provider of its own: fixed
 * defaults, the same for every business and environment. Subclasses override what differs.
 */
open class BaseConfigProvider : SseConfig {

    /** The url as given. */
    override fun resolveUrl(url: String?): String? = url

    override fun getDisconnectMode(): QcSseDisconnectProcessMode = QcSseDisconnectProcessMode.INCREASE_RETRY

    override fun getTimeout(): Int = 30_000

    override fun getAuthToken(): String? = null

    override fun getIncrementalStrategy(bizKey: BizKey): QcSseIncrementalStrategy =
        QcSseIncrementalStrategy.MULTI_IFRAME_DEDUPLICATION

    override fun getEventData(env: QcEnv): String = ""

    override fun isIgnored(bizKey: BizKey): Boolean = false

    override fun getEventId(env: QcEnv): String = ""

    override fun isCompressed(): Boolean = false

    override fun getRequestPath(env: QcEnv): String = ""

    /** [data] read as a JSON object; null when absent or not an object. */
    override fun parseJson(data: String?): JsonObject? {
        if (data.isNullOrBlank()) return null
        return runCatching {
            JsonCodec.json().decodeFromString(JsonObject.serializer(), data)
        }.getOrNull()
    }

    override fun getReconnectDelay(): Int = 3

    override fun isKeepAlive(): Boolean = false

    override fun getEventName(env: QcEnv): String = ""

    override fun formatEvent(event: String, data: String, id: String): String =
        "id: $id\nevent: $event\ndata: $data\n\n"

    override fun isEnabled(): Boolean = true

    override fun getIdleTimeout(): Long = 60_000L

    override fun isAutoReconnect(): Boolean = true

    override fun serializeRequest(env: QcEnv): String = ""

    override fun getRetryCount(): Int = 3

    override fun isDebug(): Boolean = false

    override fun getHeaders(): Map<String, String>? = null

    override fun getMaxChunkSize(): Int = 64 * 1024

    override fun getHeartbeatInterval(): Long = 15_000L

    override fun getConnectTimeout(): Int = 10_000
}
