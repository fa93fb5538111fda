/*
 * Serves AI tracking event details and topic subscriptions for Q&A messages passed as a JSON
 * string under the "messages" key. Detail lookups first check a process-wide cache keyed by
 * (event_id, topic_id). Only when no message hits does a coroutine fetch from the server, and each
 * successful fetch fills the cache for every message. Refreshing the tracked-topic list first
 * evicts cached details for each target topic and then queries the subscription endpoint. Both
 * network paths run on the IO dispatcher and bridge the scheduler's result callback into a suspend
 * call.
 */
package com.bririlin.qc.service

import codec.JsonCodec
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.core.qa.QcQAUiStateImpl
import com.bririlin.qc.net.QcDefaultRequestScheduler
import com.bririlin.qc.net.RequestScheduler
import com.bririlin.qc.service.aitrack.AiTrackItem
import com.bririlin.qc.service.aitrack.AiTrackResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.chat.model.ClientConfig
import app.chat.model.TracingService
import function.TwoArgFunction
import functional.BiFunction2
import com.bririlin.qc.service.aitrack.AiTrackDetailResponse
import com.bririlin.qc.service.aitrack.GetAiTrackDetailTask
import com.bririlin.qc.service.aitrack.AiTrackResponse
import com.bririlin.qc.service.aitrack.AiTrackSubscriptionTask
import com.bririlin.qc.service.aitrack.ErrorHandler
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class QcAiTrackServiceImpl(val config: ClientConfig) : QcQAListService, QcAiTrackService {

    /**
     * Set only through updateUIState; it holds null when the passed state is not the
     * QcQAUiStateImpl implementation.
     */
    internal var uiState: QcQAUiStateImpl? = null
        private set
    /**
     * Shared by both network helpers and created on the first fetch.
     */
    internal val schedulerLazy = lazy<RequestScheduler> { QcDefaultRequestScheduler() }
    internal val tracer: TracingService? = config.callback

    /**
     * Launches both network fetches, each switched to Dispatchers.IO.
     */
    private val scope = MainScope()

    companion object {
        // Lives in the companion, so all service instances share one cache. The default insertion
        // order makes keys.first() the oldest inserted key, and every access shown goes through a
        // synchronized block on the map.
        private val detailCache = LinkedHashMap<Pair<String, String>, AiTrackResult>(16, 0.75f)
    }

    // Evicts the oldest entry once the cache holds 25 entries.
    internal fun putDetailCache(key: Pair<String, String>, result: AiTrackResult) = synchronized(detailCache) {
        if (detailCache.size >= 25) {
            // Re-putting an existing key keeps its original position, so eviction follows first
            // insertion; for a new key at 25 entries, the oldest goes before the put, leaving 25.
            detailCache.remove(detailCache.keys.first())
        }
        detailCache[key] = result
    }

    /**
     * Removes every entry for topicId plus every entry sharing an event id with those. For
     * example, keys (e1,t1), (e1,t2) and (e2,t3) with topicId t1 give event ids {e1}, so (e1,t1)
     * and (e1,t2) go and (e2,t3) stays.
     */
    private fun removeCacheEntries(topicId: String) = synchronized(detailCache) {
        val targetEventIds =
            detailCache.keys.filter { it.second == topicId }.map { it.first }.toSet()

        // Keys are collected into a list first, so removal does not change the map while its key
        // set is being iterated.
        val keysToRemove = detailCache.keys.filter {
            it.second == topicId || targetEventIds.contains(it.first)
        }
        keysToRemove.forEach { detailCache.remove(it) }
    }

    override fun fetchQAList(param: Map<String, String>, callback: TwoArgFunction<in Boolean, in AiTrackResult, Unit>?) {
        val messages = param["messages"]
        // Null, empty or whitespace-only messages fail at once with an explanatory message and
        // launch no fetch.
        if (messages.isNullOrBlank()) {
            callback?.invoke(
                false,
                AiTrackResult(message = "req param:messages is null")
            )
            return
        }

        // Malformed JSON is not caught here, so the decoding exception reaches the caller; each
        // element must also be a JSON object, or jsonObject throws.
        val array = Json.decodeFromString(JsonArray.serializer(), messages)

        if (array.isEmpty()) {
            callback?.invoke(
                false,
                AiTrackResult(message = "req param:messages is empty")
            )
            return
        }

        // Any single cache hit disables the cloud fetch for the whole call. With m1 cached and m2
        // not, the callback runs once with m1's data and m2 is never requested; each hit invokes
        // the callback separately.
        var shouldFetchFromCloud = true
        array.forEach {
            // Elements missing either id, or holding JSON null for it, are skipped and count as
            // neither hit nor miss.
            val topicId =
                it.jsonObject["topic_id"]?.jsonPrimitive?.contentOrNull ?: return@forEach
            val eventId =
                it.jsonObject["event_id"]?.jsonPrimitive?.contentOrNull ?: return@forEach

            val key = eventId to topicId

            val cachedData = synchronized(detailCache) { detailCache[key] }
            if (cachedData != null) {
                shouldFetchFromCloud = false
                callback?.invoke(true, cachedData)
            }
        }

        if (shouldFetchFromCloud)
            // The fetch runs on the IO dispatcher, so fetchQAList returns before any cloud result
            // is reported.
            scope.launch(Dispatchers.IO) {
                fetchAiTrackDetailFromCloud(callback, this@QcAiTrackServiceImpl, param)
            }
    }

    /** The QcAiTrackService name of [updateUIState]. */
    override fun setUiState(qcQAUIState: QcQAUIState?) = updateUIState(qcQAUIState)

    /** The QcAiTrackService name of [fetchAiTrackList]. */
    override fun loadAiTrackList(map: Map<String, String>, biFunction2: BiFunction2<in Boolean, in List<AiTrackItem>, Unit>?) =
        fetchAiTrackList(map, biFunction2?.let { cb -> TwoArgFunction { ok, items -> cb.invoke(ok, items) } })

    /** The QcAiTrackService name of [fetchQAList]. */
    override fun registerAiTrackCallback(map: Map<String, String>, biFunction2: BiFunction2<in Boolean, in AiTrackResult, Unit>?) =
        fetchQAList(map, biFunction2?.let { cb -> TwoArgFunction { ok, result -> cb.invoke(ok, result) } })

    override fun updateUIState(uiState: QcQAUIState?) {
        // A state of another implementation type is stored as null rather than rejected.
        this.uiState = uiState as? QcQAUiStateImpl
    }

    override fun fetchAiTrackList(param: Map<String, String>, callback: TwoArgFunction<in Boolean, in List<AiTrackItem>, Unit>?) {
        val messagesString = param["messages"]

        // Cache eviction is best effort: a missing messages value or any parse failure skips it,
        // but the subscription request below still runs.
        if (messagesString != null) {
            try {
                val messagesArray = JsonCodec.instance().parseToJsonElement(messagesString).jsonArray
                messagesArray.forEach { item ->
                    val topicId = item.jsonObject["target_topic_info"]?.jsonObject?.get("topic_id")
                        ?.jsonPrimitive?.contentOrNull

                    if (!topicId.isNullOrBlank()) {
                        removeCacheEntries(topicId)
                    }
                }
            } catch (e: Exception) {
            }
        }

        // Eviction completes before this launch, so fetchQAList calls made after this method
        // returns miss the removed entries.
        scope.launch(Dispatchers.IO) {
            requestAiTrackData(callback, this@QcAiTrackServiceImpl, param)
        }
    }
}

/**
 * Fetches the event details of the messages in [param] from the server and reports them to
 * [callback]. A result is cached under each message's (event_id, topic_id), the keys
 * [QcAiTrackServiceImpl.fetchQAList] looks up before it comes here.
 */
private suspend fun fetchAiTrackDetailFromCloud(
    callback: TwoArgFunction<in Boolean, in AiTrackResult, Unit>?,
    service: QcAiTrackServiceImpl,
    param: Map<String, String>,
) {
    // Suspends until the task's onResult delivers the response; the coroutine stays suspended if
    // onResult is never called.
    val response = suspendCoroutine<AiTrackDetailResponse> { cont ->
        service.schedulerLazy.value.schedule(
            GetAiTrackDetailTask(
                host = service.config.appKey,
                path = "/api/v1/aitrack/event/detail",
                bizId = param["biz_id"].orEmpty(),
                chid = param["chid"].orEmpty(),
                param = param,
                onResult = { cont.resume(it) },
            )
        )
    }
    val data = response.data
    // A failed response, or one without data, reports the server msg and leaves the cache
    // untouched.
    if (!response.success || data == null) {
        callback?.invoke(false, AiTrackResult(message = response.msg))
        return
    }
    // Caching errors, such as undecodable messages, are swallowed so the callback below still
    // receives the data; the one result is stored under every message's key.
    runCatching {
        Json.decodeFromString(JsonArray.serializer(), param["messages"].orEmpty()).forEach {
            val topicId = it.jsonObject["topic_id"]?.jsonPrimitive?.contentOrNull ?: return@forEach
            val eventId = it.jsonObject["event_id"]?.jsonPrimitive?.contentOrNull ?: return@forEach
            service.putDetailCache(eventId to topicId, data)
        }
    }
    callback?.invoke(true, data)
}

/**
 * Fetches the tracked topics of the messages in [param] (the subscription "refresh") and reports
 * them to [callback]. Each answer message carries an [AiTrackResponse] as its content, the form the
 * AI tracking card decodes; only status 0 with answer messages counts as success.
 */
private suspend fun requestAiTrackData(
    callback: TwoArgFunction<in Boolean, in List<AiTrackItem>, Unit>?,
    service: QcAiTrackServiceImpl,
    param: Map<String, String>,
) {
    // Suspends on the subscription task in the same way until its onResult resumes with the
    // response.
    val response = suspendCoroutine<ErrorHandler> { cont ->
        service.schedulerLazy.value.schedule(
            AiTrackSubscriptionTask(
                host = service.config.appKey,
                path = "/api/v1/aitrack/subscription/operate",
                bizId = param["biz_id"].orEmpty(),
                chid = param["chid"].orEmpty(),
                param = param,
                onResult = { cont.resume(it) },
            )
        )
    }
    // A missing chatData or message list counts as no messages, which makes the call report
    // failure.
    val messages = response.chatData?.messages.orEmpty()
    // Messages without content are dropped, and content that fails to decode as AiTrackResponse
    // adds no items instead of aborting. For example, three messages with one bad payload yield
    // the items of the other two.
    val items = messages.mapNotNull { it.content }.flatMap {
        runCatching { JsonCodec.json.decodeFromString(AiTrackResponse.serializer(), it).items }.getOrDefault(emptyList())
    }
    // The decoded items are passed even when the flag is false, for example with a nonzero status
    // and decodable answer messages.
    callback?.invoke(response.status == 0 && messages.isNotEmpty(), items)
}
