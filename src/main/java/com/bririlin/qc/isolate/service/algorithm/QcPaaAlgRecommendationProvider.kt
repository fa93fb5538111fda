/*
 * Supplies recommended follow-up questions for a scene from a remote algorithm service and keeps
 * them in three tiers: a per-user copy in the key-value store that is served at most once, the
 * latest fetched data in memory, and the data last handed out for a scene. A fetch tries the
 * stored copy, then the handed-out data, then waits up to a timeout for a running or new prefetch.
 * When a target session id is set but the data cannot match it, the fetch returns fixed static
 * items instead. Prefetches are async jobs on a main-thread scope tracked in a list; a finished
 * one checks offline ids and force-refresh flags, then answers a pending callback. Taking cached
 * data signals a conflated channel, whose IO consumer writes the current in-memory data, or an
 * empty string, back to the store.
 */
package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.qc.isolate.service.paa.QcRecommendItem
import com.bririlin.qc.isolate.service.paa.PaaFlagHolder
import com.bririlin.qc.isolate.service.paa.PaaSourceObserver
import com.bririlin.qc.isolate.service.paa.QcPaaSource

import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.kmp.base.utils.currentClock
import com.bririlin.qc.isolate.service.QcPaaResultSourceType
import com.bririlin.qc.isolate.service.QcPaaScene
import com.bririlin.qc.api.QcInstallState
import com.bririlin.qc.net.QcDefaultRequestScheduler
import app.errors.ErrorLogger
import app.bridge4.RequestIdGenerator
import json.appJson
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import logging.ProfileLogger
import logging.SessionLogger
import app.source.PaaConfig
import paamodel.PaaFetchConfig
import qc.paa.PaaResult
import app.qc.trace.TraceInfo
import storage.KvStore
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

class QcPaaAlgRecommendationProvider(val config: PaaConfig) : PaaEngine, QcPaaSource {
    private var eventHandler: PaaEventHandler? = null
    private var keywordProvider: PaaKeywordProvider? = null
    /**
     * Data already returned to a caller for one scene. getProvidingResult replays it for that
     * scene until one of these drops it: an exposure report with the same reqId, a session
     * mismatch, an offline hit or a forced clear.
     */
    private var providerData: ProviderData? = null
    /**
     * Latest data from a finished remote fetch, waiting to be taken. consumeRemoteData sets it to
     * null, and the save coroutine persists whatever it holds when signalled.
     */
    private var remoteData: QcAlgData? = null
    /**
     * Callback and scene of a caller that should get results when a running prefetch completes.
     * deliverPendingCallback needs both to be non-null and uses them at most once.
     */
    private var pendingCallback: ValueCallback<List<PaaResult>>? = null
    private var pendingScene: QcPaaScene? = null
    /**
     * Copy of the stored cache, parsed on IO at init. It is dropped once consumeLocalStorageCache
     * reads it, or when an offline id or a forced clear hits it.
     */
    private var storageData: QcAlgData? = null
    /**
     * Main.immediate runs launched work in place when already on the main thread. The
     * SupervisorJob keeps one failing child from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    private val sourceType = QcPaaResultSourceType.ALG.typeValue
    /**
     * The persisted cache is per user: the key is the user id followed by the suffix.
     */
    private val cacheKey: String = config.userId + CACHE_KEY_SUFFIX
    private val reportManager by lazy { QcAlgPaaReportManager(config, TAG) }
    /**
     * Guards the read-and-swap of remoteData between prefetch completion, consumption and the save
     * coroutine.
     */
    private val stateLock = Any()
    /**
     * Guards prefetchTasks, which callers read and prefetch coroutines change.
     */
    private val queueLock = Any()
    /**
     * Set once the stored cache has been used or invalidated. Nothing in this class sets it back
     * to false, so consumeLocalStorageCache can serve the stored copy at most once per instance.
     */
    private val clearedFlag = atomic(false)
    /**
     * Inner fetch jobs that are running. An empty list means no prefetch is in flight, and callers
     * check this before starting another.
     */
    private val prefetchTasks = mutableListOf<Deferred<Boolean>>()
    /**
     * Read from the CMS once, on the first exposure report that reaches the check.
     */
    private val prefetchExposedEnabled by lazy { resolvePrefetchExposedEnabled() }
    private val requestSchedulerFactory by lazy { QcDefaultRequestScheduler() }
    /**
     * CONFLATED keeps only the latest signal, so several quick signals may lead to one write. Each
     * write saves the state at the time it runs.
     */
    private val readyChannel = Channel<Any>(Channel.CONFLATED)
    /**
     * Holds the parse job from startParseLocalCache; checkAndClearOfflineCache waits on it before
     * looking at storageData.
     */
    private var prefetchJob: Deferred<*>? = null

    init {
        // A failure during setup is logged rather than thrown out of the constructor.
        runCatching {
            config.reporter?.log(TAG, "alg provider init ${config.prefetchOnInit}")
            config.chatHost?.bind(config.mainBizId)
            if (config.prefetchOnInit) {
                // With prefetchOnInit the first fetch runs on IO here, and startOrRecordSource
                // then never starts one.
                startPaaPrefetchJob(Dispatchers.IO, "init")
            }
            prefetchJob = startParseLocalCache()
            // Starts the single consumer that writes the cache text whenever emitReady signals.
            launchSentinelSavingLocalCache()
        }.onFailure { throwable ->
            ErrorLogger.INSTANCE.onError("alg provider init error", throwable)
        }
    }

    override fun getType(): String = "alg"

    override fun addSource(fetchConfig: PaaFetchConfig) {
        // The fetch config is not used; a prefetch starts only under the conditions in
        // startOrRecordSource.
        startOrRecordSource("pre_start")
    }

    override fun removeSource(fetchConfig: PaaFetchConfig) {
    }

    override fun reset() {
    }

    fun onNuFinish() {
        startOrRecordSource("nu_finish")
    }

    override fun setKeywordProvider(provider: PaaKeywordProvider?) {
        keywordProvider = provider
    }

    override fun setEventHandler(handler: PaaEventHandler?) {
        eventHandler = handler
    }

    override fun onEvent(event: QcPaaEvent) {
        // Only a clear event triggers a refetch; other events are ignored.
        if (event == QcPaaEvent.ClearEvent) {
            startPaaPrefetchJob(reason = "other_refresh")
        }
    }

    override fun setBlockedNames(paaIds: List<String>) {
        // The check runs on a copy of the list with checkByReq false, so a hit in fetched data
        // starts a new prefetch instead of logging an error.
        scope.launch {
            checkAndClearOfflineCache(paaIds.toList(), false)
        }
    }

    override fun updateItems(data: PaaResult, items: List<QcRecommendItem>) {
        scope.launch(Dispatchers.Main.immediate) {
            reportItemsExposed(data, items)
        }
    }

    override fun updateItem(data: PaaResult, item: QcRecommendItem) {
        // Click handling runs before the report is launched, so a clear-cache item drops the
        // caches at once.
        handleItemClick(item)
        scope.launch {
            reportManager.reportItemAction(data, item, false)
        }
    }

    fun handleItemClick(item: QcRecommendItem) {
        // An item with clickClearCache set to "1" or "true" drops the stored, handed-out and
        // fetched data, so the next fetch must wait for new data.
        if (item.clickClearCache == "1" || item.clickClearCache == "true") {
            forceClearCache()
            remoteData = null
        }
    }

    /**
     * Runs on the main thread and never throws. Every failure becomes a static fallback when a
     * target session id is set, or an invalid result otherwise. With a target session id the
     * cached session is checked first, and a mismatch returns the default items at once. If no
     * fetched data is left afterwards and no prefetch is in flight, a prefetch is started so a
     * later call or the callback gets new data.
     */
    override suspend fun fetchResult(
        fetchConfig: PaaFetchConfig,
        processingData: PaaToggleState
    ): PaaResult? = withContext(Dispatchers.Main.immediate) {
        runCatching {
            config.reporter?.let { logger ->
                val scene = fetchConfig.scene
                val targetSessionId = fetchConfig.matchTargetSessionId
                // The stored session id is read only for this log line; a blank value shows as
                // null.
                val stored = KvStore.getString("paa_current_session_id", "")
                val storeSessionId = if (stored == null || stored.isBlank()) null else stored
                SessionLogger.debug("PaaSessionStore", "getSessionId: $storeSessionId")
                logger.log(
                    TAG,
                    "fetchPaaList: scene=$scene, matchTargetSessionId=$targetSessionId, storeSessionId=$storeSessionId"
                )
            }
            val targetSessionId = fetchConfig.matchTargetSessionId
            if (targetSessionId != null) {
                // Example: a target of "s2" while providerData or remoteData for this scene
                // carries "s1" (or has no entry) skips every cache. The call then returns the
                // fallback tagged "s1".
                val cachedSessionId = matchSessionCache(fetchConfig.scene)
                if (cachedSessionId != targetSessionId) {
                    config.reporter?.log(
                        TAG,
                        "fast path: no matching session in cache, target=$targetSessionId, cached=$cachedSessionId, returning fallback"
                    )
                    // Both in-memory copies belong to another session, so they are dropped before
                    // new data is requested.
                    providerData = null
                    remoteData = null
                    // An in-flight prefetch already answers a callback set earlier; a new one is
                    // started only when none is running.
                    if (prefetchTasks.isEmpty()) {
                        setPendingCallback(fetchConfig)
                        startPaaPrefetchJob(
                            reason = "session_mismatch_prefetch",
                            scene = fetchConfig.scene.stringValue
                        )
                    }
                    // The fallback uses the CMS source type and is marked valid, so the page can
                    // show the fixed items.
                    return@runCatching PaaResult(
                        source = QcPaaResultSourceType.CMS.typeValue,
                        valid = true,
                        scene = fetchConfig.scene.stringValue,
                        paaData = defaultRecommendItems,
                        status = "static",
                        hitType = "fast_path_session_mismatch",
                        tag = cachedSessionId
                    )
                }
            }
            var result = fetchPaaListInner(fetchConfig, processingData)
            // The inner chain may have taken the fetched data or found none; this refills memory
            // for later calls and lets the callback receive the new batch.
            if (remoteData == null && prefetchTasks.isEmpty()) {
                setPendingCallback(fetchConfig)
                startPaaPrefetchJob(reason = "cache_emtpy", scene = fetchConfig.scene.stringValue)
            }
            if (result.valid) {
                // Valid data may still belong to another session; checkSessionMatch decides.
                result = checkSessionMatch(fetchConfig, result)
            } else if (fetchConfig.matchTargetSessionId != null) {
                config.reporter?.log(
                    TAG,
                    "fetchPaaListInner returned invalid with matchTargetSessionId=${fetchConfig.matchTargetSessionId}, returning fallback, msg=${result.msg}"
                )
                result = PaaResult(
                    source = QcPaaResultSourceType.CMS.typeValue,
                    valid = true,
                    scene = fetchConfig.scene.stringValue,
                    paaData = defaultRecommendItems,
                    status = "static",
                    msg = result.msg,
                    hitType = "alg_invalid_fallback"
                )
            }
            result
        }.getOrElse { throwable ->
            if (fetchConfig.matchTargetSessionId != null) {
                config.reporter?.log(
                    TAG,
                    "fetchPaaList error with matchTargetSessionId=${fetchConfig.matchTargetSessionId}, returning fallback: ${throwable.message}"
                )
                PaaResult(
                    source = QcPaaResultSourceType.CMS.typeValue,
                    valid = true,
                    scene = fetchConfig.scene.stringValue,
                    paaData = defaultRecommendItems,
                    status = "static",
                    msg = throwable.message,
                    hitType = "fetch_error_fallback"
                )
            } else {
                // Without a target session id, an error surfaces as an invalid result of this
                // source type.
                PaaResult(
                    source = sourceType,
                    valid = false,
                    scene = fetchConfig.scene.stringValue,
                    msg = throwable.message
                )
            }
        }
    }

    /**
     * Tries, in order: the stored cache (first call only), the data already handed out for this
     * scene, then a wait on a prefetch. When a prefetch is already in flight, the callback is
     * registered before waiting, so that prefetch still reaches the caller if the wait times out.
     */
    private suspend fun fetchPaaListInner(
        fetchConfig: PaaFetchConfig,
        processingData: PaaToggleState
    ): PaaResult = withContext(Dispatchers.Main.immediate) {
        consumeLocalStorageCache(fetchConfig)?.let { return@withContext it }
        val providing = getProvidingResult(fetchConfig)
        if (providing != null && providing.valid) {
            return@withContext providing
        }
        setPendingCallbackIfFetching(fetchConfig)
        // A null from the wait becomes an invalid result for this scene.
        waitOrCreateRequest(fetchConfig, processingData, PaaFetchTracker(processingData))
            ?: PaaResult(
                source = sourceType,
                valid = false,
                scene = fetchConfig.scene.stringValue
            )
    }

    /**
     * Starts a prefetch only when memory holds nothing, no prefetch is in flight and init did not
     * prefetch. The reason is only logged.
     */
    private fun startOrRecordSource(reason: String) {
        if (providerData == null && remoteData == null) {
            val empty = synchronized(queueLock) {
                prefetchTasks.isEmpty()
            }
            if (empty && !config.prefetchOnInit) {
                startPaaPrefetchJob(reason = reason)
            }
        }
    }

    /**
     * Lists the inner job in prefetchTasks while it runs and removes it in finally, so a failure
     * or cancellation also frees the entry. The result tells whether fetched data was stored. On
     * the main thread, Main.immediate runs the body in place up to its first suspension, so the
     * task is already listed when this call returns.
     */
    private fun startPaaPrefetchJob(
        context: CoroutineContext = Dispatchers.Main.immediate,
        reason: String,
        scene: String? = null
    ): Deferred<Boolean> = scope.async(context) {
        config.reporter?.log(TAG, "startPaaPrefetchJob reason = $reason, scene = $scene")
        val job = startPaaFetchJobInner(context, reason)
        val task = job
        synchronized(queueLock) {
            prefetchTasks.add(task)
        }
        try {
            job.await()
        } finally {
            synchronized(queueLock) {
                prefetchTasks.remove(task)
            }
        }
    }

    /**
     * Fetches one batch and stores it as remoteData. It returns false without touching remoteData
     * when buildEvent yields null for the response.
     */
    private fun startPaaFetchJobInner(context: CoroutineContext, reason: String): Deferred<Boolean> =
        scope.async(context) {
            val request = buildAlgRequest()
            val data = fetchPaaListFromRemoteInner(request).buildEvent(currentClock().nowMillis()) ?: return@async false
            synchronized(stateLock) {
                remoteData = data
            }
            // Checks offline ids and force-refresh flags in the new data against the pending
            // scene; this may clear remoteData again.
            checkNeedForceRefresh(pendingScene?.stringValue, reason, request.req_id)
            // The identity check skips the callback when the offline check cleared remoteData or
            // another fetch replaced it during that suspension.
            if (synchronized(stateLock) { remoteData } === data) {
                deliverPendingCallback(data)
            }
            // Preconnects to the items' links only after the callback has been served.
            preloadItemUrls()
            true
        }

    /**
     * Parses the stored text on IO, so a later fetch can use storageData instead of reading the
     * store itself.
     */
    private fun startParseLocalCache(): Deferred<Unit> = scope.async(Dispatchers.IO) {
        storageData = loadStorageCache()
    }

    // Persists the current remote data whenever a signal arrives on readyChannel.
    private fun launchSentinelSavingLocalCache() {
        // Runs for the scope's lifetime. When no fetched data is held, an empty string is written,
        // and loadStorageCache then returns null for it.
        scope.launch(Dispatchers.IO) {
            readyChannel.consumeEach { _ ->
                val data = synchronized(stateLock) { remoteData }
                val text = if (data == null) "" else appJson().encodeToString(QcAlgData.serializer(), data)
                KvStore.putString(cacheKey, text)
            }
        }
    }

    /**
     * Drops the stored and handed-out data and marks the stored cache used. The save signal then
     * overwrites the store with the current remoteData, which this method does not clear.
     */
    private fun forceClearCache() {
        providerData = null
        clearedFlag.value = true
        storageData = null
        scope.launch {
            emitReady()
        }
    }

    /**
     * Sending to a conflated channel does not suspend.
     */
    private suspend fun emitReady() {
        readyChannel.send(Any())
    }

    /**
     * Replaces any earlier pending callback; a config without a callback leaves the current one in
     * place.
     */
    private fun setPendingCallback(fetchConfig: PaaFetchConfig) {
        val callback = fetchConfig.callback
        if (callback != null) {
            pendingCallback = callback
            pendingScene = fetchConfig.scene
        }
    }

    /**
     * Registers the callback only when a prefetch is in flight, since only a finishing prefetch
     * delivers it.
     */
    private fun setPendingCallbackIfFetching(fetchConfig: PaaFetchConfig) {
        val callback = fetchConfig.callback
        if (callback != null) {
            val empty = synchronized(queueLock) {
                prefetchTasks.isEmpty()
            }
            if (!empty) {
                pendingCallback = callback
                pendingScene = fetchConfig.scene
            }
        }
    }

    /**
     * The pending pair is cleared before the call, so each callback runs at most once. Results for
     * every scene in the data are passed on. An empty result list is never delivered, and the
     * callback is still dropped in that case.
     */
    private fun deliverPendingCallback(data: QcAlgData) {
        val callback = pendingCallback
        val scene = pendingScene
        if (callback != null && scene != null) {
            pendingCallback = null
            pendingScene = null
            val results = data.buildResults()
            if (results.isNotEmpty()) {
                callback.onReceiveValue(results)
            }
        }
    }

    /**
     * Only each scene's first item is looked at; a scene with no items or a null schema on that
     * item is skipped.
     */
    private fun preloadItemUrls() {
        remoteData?.data?.result?.forEach { sceneData ->
            val item = sceneData?.recommend?.firstOrNull() ?: return@forEach
            val url = item.schema ?: return@forEach
            config.chatConfig?.preconnect(url)
        }
    }

    /**
     * Replays the handed-out data only for the scene it was handed out for; any other scene gets
     * null.
     */
    private fun getProvidingResult(fetchConfig: PaaFetchConfig): PaaResult? {
        val providing = providerData
        if (providing != null && providing.scene == fetchConfig.scene) {
            return providerData?.toProviderInfo()
        }
        return null
    }

    /**
     * The handed-out data for the same scene takes precedence; without an entry there, the fetched
     * data is consulted. No entry, or an entry with a null session id, yields null, which never
     * equals a non-null target.
     */
    private fun matchSessionCache(scene: QcPaaScene): String? {
        val providing = providerData
        if (providing != null && providing.scene == scene) {
            val sceneData = providing.data.data?.result?.firstOrNull { it?.scene == scene.stringValue }
            if (sceneData != null) {
                return sceneData.sessionId
            }
        }
        return remoteData?.data?.result?.firstOrNull { it?.scene == scene.stringValue }?.sessionId
    }

    /**
     * result.tag is compared as the data's session id, and equal values, including both null, pass
     * the result through. On a mismatch the handed-out data is dropped. A set target then gets the
     * static fallback tagged with the data's session id. A null target facing session-bound data,
     * say tag "s1", gets an invalid result.
     */
    private fun checkSessionMatch(fetchConfig: PaaFetchConfig, result: PaaResult): PaaResult {
        val targetSessionId = fetchConfig.matchTargetSessionId
        val dataSessionId = result.tag
        if (targetSessionId == dataSessionId) {
            if (targetSessionId != null) {
                config.reporter?.log(TAG, "sessionId match: target=$targetSessionId, result passed through")
            }
            return result
        }
        config.reporter?.log(TAG, "sessionId mismatch: target=$targetSessionId, dataSessionId=$dataSessionId")
        providerData = null
        if (targetSessionId != null) {
            config.reporter?.log(TAG, "returning fallback paa data for resource-scope session mismatch")
            return PaaResult(
                source = QcPaaResultSourceType.CMS.typeValue,
                valid = true,
                scene = fetchConfig.scene.stringValue,
                paaData = defaultRecommendItems,
                status = "static",
                hitType = "session_id_mismatch_fallback",
                tag = dataSessionId
            )
        }
        config.reporter?.log(
            TAG,
            "returning invalid: stale session data in non-resource context, dataSessionId=$dataSessionId"
        )
        return PaaResult(
            source = sourceType,
            valid = false,
            scene = fetchConfig.scene.stringValue,
            msg = "stale_session_data_in_non_resource_ctx: cached=$dataSessionId"
        )
    }

    /**
     * Hands out the fetched data at most once: the swap to null under stateLock keeps two callers
     * from both getting it. The unlocked check is only a shortcut, and the locked re-check
     * decides. Taking the data also invalidates the stored copy and signals a save, which
     * overwrites the store with the now-current remoteData.
     */
    private suspend fun consumeRemoteData(): QcAlgData? {
        if (remoteData == null) {
            return null
        }
        val cache: QcAlgData?
        synchronized(stateLock) {
            cache = remoteData
            remoteData = null
        }
        if (cache == null) {
            return null
        }
        emitReady()
        clearedFlag.value = true
        storageData = null
        return cache
    }

    /**
     * Does its work only until the stored cache is first used. Valid or not for this scene, the
     * stored copy is then marked used and dropped, and a save overwrites it with the current
     * remoteData. When the data is valid, it becomes the handed-out data for this scene.
     */
    private suspend fun consumeLocalStorageCache(fetchConfig: PaaFetchConfig): PaaResult? {
        if (clearedFlag.value) {
            return null
        }
        // If the parse on IO has not finished, the store is read and parsed here on the calling
        // thread.
        val data = storageData ?: loadStorageCache()
        emitReady()
        clearedFlag.value = true
        storageData = null
        if (data != null && data.hasValidData(fetchConfig.scene)) {
            providerData = ProviderData(data, fetchConfig.scene)
            config.reporter?.log(TAG, "use storage cache ${data.reqId}")
            return data.buildResult(fetchConfig.scene).copy(hitType = "local_cache")
        }
        return null
    }

    /**
     * Missing or blank text and parse failures all give null; a parse failure is also logged.
     */
    private fun loadStorageCache(): QcAlgData? {
        val text = KvStore.getString(cacheKey, "")
        if (text == null || text.isBlank()) {
            return null
        }
        return runCatching {
            appJson().decodeFromString(QcAlgData.serializer(), text)
        }.onFailure { throwable ->
            ErrorLogger.INSTANCE.onError("parse alg cache error", throwable)
        }.getOrNull()
    }

    /**
     * Returns null at once when the toggle state is already enabled, without waiting. With
     * waitPrefetch it waits up to timeoutMs on the first in-flight task, or on a new one when
     * allowFetchNew is set. A timeout arrives as an exception and is reported to the tracker.
     * After a successful wait, handed-out data for the scene is preferred over taking the fetched
     * data.
     */
    private suspend fun waitOrCreateRequest(
        fetchConfig: PaaFetchConfig,
        processingData: PaaToggleState,
        tracker: PaaFetchTracker
    ): PaaResult? {
        if (processingData.isEnabled) {
            return null
        }
        val job: Deferred<Boolean>? = if (fetchConfig.waitPrefetch) {
            var task = synchronized(queueLock) {
                prefetchTasks.firstOrNull()
            }
            if (task == null && fetchConfig.allowFetchNew) {
                task = startPaaPrefetchJob(reason = "fetch_new", scene = fetchConfig.scene.stringValue)
            }
            task
        } else {
            null
        }
        val fetched = runCatching {
            if (job != null) {
                withTimeout(fetchConfig.timeoutMs) {
                    job.await()
                }
            } else {
                // Having no task to wait on counts as a timeout failure.
                tracker.onFail("time out")
                false
            }
        }.getOrElse { throwable ->
            tracker.onFail(throwable.message)
            config.reporter?.log(TAG, "fetch alg paa list error: ${throwable.message}")
            false
        }
        // false covers a timeout, a failed or cancelled job, and a fetch that stored no data.
        if (!fetched) {
            return null
        }
        // Another caller waiting on the same job may already have taken the fetched data and made
        // it the handed-out data, so that is checked first.
        val providing = getProvidingResult(fetchConfig)
        if (providing != null && providing.valid) {
            return providing.copy(hitType = "wait_provide")
        }
        val data = consumeRemoteData()
        // remoteData is already null, so data that gives no valid result for this scene is not
        // kept anywhere.
        val result = data?.buildResult(fetchConfig.scene)
        if (result != null && result.valid && data != null) {
            providerData = ProviderData(data, fetchConfig.scene)
            return result.copy(hitType = "wait_cache")
        }
        return null
    }

    private suspend fun fetchPaaListFromRemoteInner(request: QcAlgRecommendationRequest): QcAlgFetchResult {
        config.reporter?.log(TAG, "fetchPaaListFromRemoteInner reqId = ${request.req_id}")
        // The span is closed even if the request throws, and the exception then reaches the
        // prefetch job.
        return traceBlock("qc_paa_fetch") {
            val response = requestAlgPaa(request)
            config.reporter?.log(TAG, "fetchPaaListFromRemoteInner success, reqId = ${request.req_id}")
            response
        }
    }

    /**
     * The request for the current user: a fresh req_id, the session id stored for the PAA page (a
     * blank one is sent as null) and whether this is a new install. The product id is left out;
     * the platform is this Android build.
     */
    private fun buildAlgRequest(): QcAlgRecommendationRequest {
        val stored = KvStore.getString("paa_current_session_id", "")
        val sessionId = if (stored == null || stored.isBlank()) null else stored
        val newInstall = config.sceneConfig?.installState == QcInstallState.NEW_INSTALL
        return QcAlgRecommendationRequest(
            bizId = config.mainBizId,
            req_id = RequestIdGenerator.next().toString(),
            prod_id = null,
            system = "android",
            sessionId = sessionId,
            data = QcAlgPaaRequestData(firstInstall = newInstall)
        )
    }

    /**
     * The continuation is handed to FetchResultCallback. This coroutine stays suspended until that
     * callback resumes it.
     */
    private suspend fun requestAlgPaa(request: QcAlgRecommendationRequest): QcAlgFetchResult =
        suspendCancellableCoroutine { continuation ->
            requestSchedulerFactory.execute(
                GetAlgRecommendationPaaTask(
                    config.mainBizId,
                    config.baseUrl,
                    config.reportToken,
                    3,
                    request,
                    FetchResultCallback(continuation, request)
                )
            )
        }

    /**
     * Looks for the offline ids in four places and drops whatever contains them: the stored copy,
     * the handed-out data, the fetched data and the ids the keyword provider reports. checkByReq
     * is true when the ids come from freshly fetched data; a hit in fetched data is then logged as
     * an error instead of starting a prefetch. Returns whether anything matched. The CMS switch or
     * an empty list return false before any check.
     */
    private suspend fun checkAndClearOfflineCache(paaIds: List<String>, checkByReq: Boolean): Boolean {
        if (getCMSService().getParamConfig("disable_paa_offline_check", "false").toBoolean()) {
            return false
        }
        var hasOffline = false
        if (paaIds.isEmpty()) {
            return false
        }
        // Wait for the local cache to be parsed before checking it.
        if (prefetchJob?.isActive == true) {
            prefetchJob?.await()
        }

        // Once the stored copy has been used it no longer counts, even if storageData has not been
        // dropped yet.
        val storage = if (clearedFlag.value) null else storageData
        val storageIds = ArrayList<String>()
        storage?.data?.result?.forEach { sceneData ->
            sceneData?.recommend?.forEach { item ->
                item.itemId?.let { storageIds.add(it) }
            }
        }
        // The loop does not stop at the first match, so each matching id repeats the clear and the
        // save signal.
        for (id in storageIds) {
            if (paaIds.contains(id)) {
                config.reporter?.log(
                    TAG,
                    "check offline storage hit offline: ${paaIds.joinToString(", ") { it }} storage: ${storageIds.joinToString(", ") { it }}"
                )
                storageData = null
                clearedFlag.value = true
                hasOffline = true
                // The signal goes out from a child coroutine in the caller's context, so the check
                // does not wait on it.
                CoroutineScope(coroutineContext).launch {
                    emitReady()
                }
            }
        }

        val providingIds = ArrayList<String>()
        providerData?.data?.data?.result?.forEach { sceneData ->
            sceneData?.recommend?.forEach { item ->
                item.itemId?.let { providingIds.add(it) }
            }
        }
        for (id in providingIds) {
            if (paaIds.contains(id)) {
                config.reporter?.log(
                    TAG,
                    "check offline providing hit offline: ${paaIds.joinToString(", ") { it }} providing: ${providingIds.joinToString(", ") { it }}"
                )
                providerData = null
                hasOffline = true
            }
        }

        val cacheIds = ArrayList<String>()
        remoteData?.data?.result?.forEach { sceneData ->
            sceneData?.recommend?.forEach { item ->
                item.itemId?.let { cacheIds.add(it) }
            }
        }
        // Here too every matching id repeats the branch, so several hits with checkByReq false
        // start several prefetches.
        for (id in cacheIds) {
            if (paaIds.contains(id)) {
                remoteData = null
                if (checkByReq) {
                    ErrorLogger.INSTANCE.onError("err paa data", null)
                } else {
                    startPaaPrefetchJob(reason = "offline_refresh")
                }
                config.reporter?.log(
                    TAG,
                    "check offline cache hit offline: ${paaIds.joinToString(", ") { it }} cache: ${cacheIds.joinToString(", ") { it }} checkByReq: $checkByReq"
                )
                hasOffline = true
            }
        }

        // These ids come from the observer wrapped in setObserver. A hit means the pages already
        // hold an offline item, so a reset event asks them to fetch again.
        val readyingIds: List<String> = keywordProvider?.keywords ?: emptyList()
        for (id in readyingIds) {
            if (paaIds.contains(id)) {
                config.reporter?.log(
                    TAG,
                    "check offline ready hit offline: ${paaIds.joinToString(", ") { it }} readying: ${readyingIds.joinToString(", ") { it }}"
                )
                providerData = null
                eventHandler?.handleEvent(QcPaaEvent.ResetEvent)
                hasOffline = true
            }
        }

        // All five lists and the outcome go into one trace span, whether or not anything matched.
        traceBlock("qc_paa_check_force_check") { traceData ->
            traceData.attributes["offline_list"] = paaIds.joinToString(", ") { it }
            traceData.attributes["storage_list"] = storageIds.joinToString(", ") { it }
            traceData.attributes["providing_list"] = providingIds.joinToString(", ") { it }
            traceData.attributes["readying_list"] = readyingIds.joinToString(", ") { it }
            traceData.attributes["cache_list"] = cacheIds.joinToString(", ") { it }
            traceData.attributes["has_offline"] = hasOffline.toString()
        }
        return hasOffline
    }

    /**
     * Runs after each successful fetch on the new remoteData. Offline ids listed in any scene are
     * checked first, and a hit ends the method. Then, for the pending scene only, the first item
     * with isForceRefreshUi set to "1" or "true" clears the stored and handed-out data. It also
     * asks the pages to refresh that scene. forceClearCache leaves remoteData in place, so the
     * next fetch can take it.
     */
    private suspend fun checkNeedForceRefresh(scene: String?, traceType: String?, traceId: String?) {
        val data = remoteData ?: return
        val paaIds = HashSet<String>()
        // The set merges ids that appear in more than one scene.
        data.data?.result?.forEach { sceneData ->
            sceneData?.offlinePaaIds?.let { paaIds.addAll(it) }
        }
        if (paaIds.isNotEmpty() && checkAndClearOfflineCache(paaIds.toList(), true)) {
            return
        }
        traceBlock("qc_paa_check_force_check") { traceData ->
            traceData.attributes["trace_id"] = traceId
            traceData.attributes["trace_type"] = traceType
            traceData.attributes["scene"] = scene
            traceData.attributes["data"] = data.data?.result?.joinToString(" ; ") { sceneData ->
                "scene:${sceneData?.scene}|${sceneData?.recommend?.joinToString(",") { "${it.itemId}" }}"
            }
        }
        if (getCMSService().getParamConfig("disable_paa_force_refresh_check", "false").toBoolean()) {
            return
        }
        // scene is the pending callback's scene, so no force refresh happens while no caller is
        // waiting.
        if (scene == null) {
            return
        }
        val sceneData = data.data?.result?.firstOrNull { it?.scene == scene } ?: return
        val items = sceneData.recommend ?: return
        for (item in items) {
            if (item.isForceRefreshUi != "1" && item.isForceRefreshUi != "true") {
                continue
            }
            forceClearCache()
            // A scene string that matches no entry falls back to NEW_WELCOME.
            val targetScene = QcPaaScene.entries.firstOrNull { it.stringValue == scene } ?: QcPaaScene.NEW_WELCOME
            eventHandler?.handleEvent(QcPaaEvent.SceneEvent(targetScene))
            // One flagged item is enough; the loop stops after it.
            break
        }
    }

    /**
     * A non-null blank reqId is ignored entirely, while a null one goes on. If the exposed data
     * has the same reqId as the handed-out data (both null included), the handed-out data is
     * dropped so the next fetch does not show it again. When the report manager returns true and
     * the CMS switch is on, a prefetch follows unless one is in flight.
     */
    private suspend fun reportItemsExposed(data: PaaResult, items: List<QcRecommendItem>) {
        val reqId = data.reqId
        if (reqId != null && reqId.isBlank()) {
            return
        }
        if (providerData?.data?.reqId == data.reqId) {
            providerData = null
        }
        if (items.isEmpty()) {
            return
        }
        if (reportManager.reportItemsExposed(data, items, false) && prefetchExposedEnabled) {
            val empty = synchronized(queueLock) {
                prefetchTasks.isEmpty()
            }
            if (!empty) {
                config.reporter?.log(
                    TAG,
                    "skip reqId = ${data.reqId} prefetch, reuse existing task after_exposed"
                )
            } else {
                startPaaPrefetchJob(reason = "after_exposed", scene = data.scene)
            }
        }
    }

    // Runs block inside a profiled trace span when a logger is configured.
    private inline fun <T> traceBlock(name: String, block: (TraceInfo) -> T): T {
        val logger = config.reporter
        // Without a reporter only the duration is logged, and the block gets an empty TraceInfo.
        if (logger == null) {
            val start = currentClock().nowMillis()
            val result = block(TraceInfo())
            ProfileLogger.debug("profileBlock", "$name cost: ${currentClock().nowMillis() - start}")
            return result
        }
        val start = currentClock().nowMillis()
        val traceId = RequestIdGenerator.next().toString()
        // Each span gets a fresh trace id and is ended in finally with the status and attributes
        // the block set, even if the block throws.
        val span = logger.startChatContextSpan(name, traceId, null, null, null, "wpk_llm_trace")
        val traceData = TraceInfo(span, traceId)
        try {
            ProfileLogger.debug("profileBlock", "$name start")
            return block(traceData)
        } finally {
            ProfileLogger.debug("profileBlock", "$name cost: ${currentClock().nowMillis() - start}")
            logger.endSpan(span, traceData.status, traceData.attributes)
        }
    }

    // As a source of the pages' composite provider (qc.paa): each call goes to the provider call
    // of the same meaning above.

    override fun applyRequest(paaConfig: qc.paa.PaaConfig) {
        addSource(paaConfig.toFetchConfig())
    }

    override fun prepare(paaConfig: qc.paa.PaaConfig) {
        // removeSource has an empty body, so prepare has no effect.
        removeSource(paaConfig.toFetchConfig())
    }

    /**
     * A failed wait marks the shared flag, as the new-user source does, so the sources asked after
     * this one see it.
     */
    override suspend fun fetchRecommendation(paaConfig: qc.paa.PaaConfig, paaFlagHolder: PaaFlagHolder): PaaResult {
        // The toggle state starts from the shared flag; if the flag is already set,
        // waitOrCreateRequest returns without waiting.
        val state = PaaToggleState()
        state.isEnabled = paaFlagHolder.isFlag
        val result = fetchResult(paaConfig.toFetchConfig(), state)
        // The shared flag is only ever set here, never cleared.
        if (state.isEnabled) {
            paaFlagHolder.isFlag = true
        }
        return result ?: PaaResult(source = sourceType, valid = false, scene = paaConfig.scene.stringValue)
    }

    /** Only the single fetch supplies items, as with the other sources. */
    override suspend fun fetchRecommendations(paaConfig: qc.paa.PaaConfig, paaFlagHolder: PaaFlagHolder): List<PaaResult> =
        emptyList()

    override fun deliverResults(paaResult: PaaResult, list: List<QcRecommendItem>) {
        updateItems(paaResult, list)
    }

    override fun attachItem(paaResult: PaaResult, paaItem2: QcRecommendItem) {
        updateItem(paaResult, paaItem2)
    }

    /** The offline ids the composite hands on from the RMB push. */
    override fun updateKeywords(list: List<String>) {
        setBlockedNames(list)
    }

    override fun setObserver(paaSourceObserver: PaaSourceObserver?) {
        // A null observer removes the keyword provider, so the offline check then sees no ready
        // ids.
        setKeywordProvider(paaSourceObserver?.let { observer -> PaaKeywordProvider { observer.getPaaIds() } })
    }

    /**
     * A forced refresh of a scene reaches the composite as its scene event; an offline item the
     * pages hold as its instance event, which makes every page ask again.
     */
    override fun setEventHandler(paaEventHandler: com.bririlin.qc.isolate.service.paa.PaaEventHandler?) {
        setEventHandler(paaEventHandler?.let { handler ->
            PaaEventHandler { event ->
                when (event) {
                    is QcPaaEvent.SceneEvent ->
                        handler.handle(com.bririlin.qc.isolate.service.paa.QcPaaEvent.SceneEvent(event.scene))
                    // Other event kinds are not passed on.
                    QcPaaEvent.ResetEvent ->
                        handler.handle(com.bririlin.qc.isolate.service.paa.QcPaaEvent.InstanceEvent)
                    else -> {
                    }
                }
            }
        })
    }

    /** The composite clears forced caches on an item event itself (handleItemClick). */
    override fun onEvent(qcPaaEvent: com.bririlin.qc.isolate.service.paa.QcPaaEvent) {
    }

    /**
     * The pages' request as this provider reads it: the session id they set for a session with
     * resources is the one the cached questions must match, and topicList gets the questions a
     * later prefetch brings. The provider waits for its prefetch up to the request's timeout.
     */
    private fun qc.paa.PaaConfig.toFetchConfig(): PaaFetchConfig {
        val listener = topicList
        // allowFetchNew is not set here, so whether a wait may start a new prefetch follows
        // PaaFetchConfig's default.
        return PaaFetchConfig(
            scene = scene,
            matchTargetSessionId = sessionId,
            timeoutMs = timeoutMillis,
            waitPrefetch = true,
            callback = listener?.let { ValueCallback<List<PaaResult>> { results -> it.onReceiveValue(results) } }
        )
    }

    companion object {
        private const val TAG = "QcPaaAlg"
        private const val CACHE_KEY_SUFFIX = "_paa_alg_cache"
        private const val PREFETCH_EXPOSED_ENABLE_KEY = "paa_prefetch_after_exposed"

        /**
         * Three fixed text-only prompts returned by every static fallback; all fallbacks share
         * this one list.
         */
        private val defaultRecommendItems = listOf(
            QcRecommendItem(
                showType = "TEXT",
                showText = "三句话概括当前文件的主题",
                sendText = "三句话概括当前文件的主题",
                extInfo = "ONLY_TEXT"
            ),
            QcRecommendItem(
                showType = "TEXT",
                showText = "当前文件有哪些核心信息？",
                sendText = "当前文件有哪些核心信息？",
                extInfo = "ONLY_TEXT"
            ),
            QcRecommendItem(
                showType = "TEXT",
                showText = "详细介绍下这些文件讲了什么",
                sendText = "详细介绍下这些文件讲了什么",
                extInfo = "ONLY_TEXT"
            )
        )

        /**
         * Only the value "1" enables prefetching after exposure; a lookup error is logged and
         * counts as disabled.
         */
        private fun resolvePrefetchExposedEnabled(): Boolean {
            return try {
                getCMSService().getParamConfig(PREFETCH_EXPOSED_ENABLE_KEY, "0") == "1"
            } catch (e: Exception) {
                ErrorLogger.INSTANCE.onError("resolvePrefetchExposedEnabled error", e)
                false
            }
        }
    }
}
