package com.bririlin.qc.net

import com.bririlin.qc.api.QcMimeType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The body of a chat request, sent as JSON to the chat stream and, for the history report, to
 * the record service. It carries the question (query and contents), who asks and where
 * (user, session, biz, scene, location), the ids that tie the answer to the request, and the
 * switches of the stream (merge version, protocol version, retry signal). A retried request is a
 * copy that resumes after the last [cursor] received.
 */
@Serializable
data class ChatRequest(
    val requestId: String? = null,
    val sessionId: String? = null,
    val messageId: String? = null,
    val aggregatedMessageId: String? = null,
    val chatId: String? = null,
    val traceId: String? = null,
    val topicId: String? = null,
    val query: String? = null,
    val contents: List<RequestContent>? = null,
    val bizType: String? = null,
    val channelId: String? = null,
    val agentId: String? = null,
    val isAssistant: Int? = null,
    val isDeepSearch: Int? = null,
    val userId: String? = null,
    val token: String? = null,
    val appId: String? = null,
    val tenant: String? = null,
    val scene: String? = null,
    val subScene: String? = null,
    val source: String? = null,
    val source2: String? = null,
    val fromSource: String? = null,
    val sceneParam: String? = null,
    val sessionType: Int? = null,
    val extInfo: String? = null,
    val extraInfo: String? = null,
    val uSupplement: String? = null,
    val transferMemoryInfo: String? = null,
    val contextInfo: String? = null,
    val clickContent: String? = null,
    val pageType: String? = null,
    val pageZone: String? = null,
    val queryInteractionType: String? = null,
    val searchText: String? = null,
    val trackId: String? = null,
    val requestTime: String? = null,
    val termInfoVersion: String? = null,
    val isCache: Boolean? = null,
    val country: String? = null,
    val location: String? = null,
    val webLogicType: String? = null,
    val connectSignal: Boolean? = null,
    val protocolVersion: String? = null,
    val incrementalStrategy: Int? = null,
    val mergeVersion: Int? = null,
    val serviceMessagesMerge: Int? = null,
    val responseMode: Int? = null,
    val method: String? = null,
    val aid: String? = null,
    val dsm: Int? = null,
    val resId: Long? = null,
    val originSessionId: String? = null,
    val originReqId: String? = null,
    val scene2Arguments: JsonObject? = null,
    val cookie: String? = null,
    val ext1: String? = null,
    val ext2: String? = null,
    val ext3: JsonObject? = null,
    val ext6: String? = null,
    val dim0: String? = null,
    val dim1: String? = null,
    val dim2: String? = null,
    val dim4: String? = null,
    val dim5: String? = null,
    val dim9: String? = null,
    var cursor: Long? = null,
) {
    /** Whether the server merges the messages of the stream itself, so the client need not. */
    val isMerge: Boolean
        get() = serviceMessagesMerge == 1

    /** The contents that are files (anything but plain text), e.g. the images asked about. */
    val files: List<RequestContent>
        get() = contents.orEmpty().filter { it.mimeType.isNotEmpty() && it.mimeType != QcMimeType.TEXT.type }

    /** Sets the cursor a retried request resumes after. */
    fun setCursor(value: Long) {
        cursor = value
    }
}
