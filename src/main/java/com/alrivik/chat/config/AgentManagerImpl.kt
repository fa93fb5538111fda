/*
 * Manages the chat configuration and resource preloading for one business and agent pair. Configs
 * come from an ordered list of ConfigLoader providers: a cached read keeps the config with the
 * newest updateTime, while a fetch walks the providers in order and stops at the first one that
 * returns a config, writing any user data it brings into the BizSettings store. fetchConfig and
 * setListener launch work on a MainScope using Dispatchers.Default and hand results to callbacks.
 * Preloads are shared per config updateTime through a map of Deferred tasks, which is touched only
 * while synchronized on that map.
 */
package com.alrivik.chat.config

import com.alrivik.chat.config.download.ResLoader
import com.alrivik.chat.trace.ChatTraceReporter
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat.trace.reportSimpleTrace
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import org.json.JSONObject
import chat.bridge.AgentQuery
import app.settings2.BizSettings
import app.agent2.AgentUserData
import java.util.UUID

/**
 * 用于管理Chat Agent的资源等信息
 */
class AgentManagerImpl(
    val bizId: BizType,
    private val resourceLoader: ResLoader,
    private val configProviders: List<ConfigLoader>,
) : ConfigRepository {

    /**
     * Built on first use from bizId. SYNCHRONIZED means threads racing on the first access still
     * get one shared instance.
     */
    private val agentDataLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createAgentData(this) }
    override fun getCacheStore(): BizSettings =
        agentDataLazy.value

    /**
     * Set once by release. It is checked both outside and inside the lock, so repeat calls return
     * early.
     */
    private var released = false
    private val scope = MainScope()
    /**
     * Keyed by the config's updateTime as a string. An entry lives only while its preload runs.
     */
    private val pendingLoads = mutableMapOf<String, Deferred<PreloadResult>>()

    companion object {

        private const val TAG = "ChatResourceManager"

        private fun createAgentData(self: AgentManagerImpl): BizSettings {
            return BizSettings(self.bizId)
        }
    }

    /**
     * Asks every provider for a locally built config. A null query passes a null request to each
     * provider.
     */
    override fun getConfigCache(query: AgentQuery?): ChatConfig? {
        val configs = configProviders.mapNotNull { provider ->
            val configRes = provider.createConfig(query?.convertRequest())
            configRes.config
        }

        // Among provider caches the newest styleConfig.updateTime wins; providers with no config are
        // dropped, and if none has one the result is null.
        val result = configs.maxByOrNull { it.styleConfig.updateTime }
        return result
    }

    /**
     * Uses a random UUID as the trace id. Attributes are only filled when the fetch returns
     * normally, but the finally block always adds inner_cost and reports, so a thrown exception is
     * still traced before it propagates. Success means a config came back.
     */
    override suspend fun loadConfig(query: AgentQuery): ConfigResult {
        val start = System.currentTimeMillis()
        val requestId = UUID.randomUUID().toString()
        val span = ChatTraceReporter.createSpan(name = "agent_fetch_request", traceId = requestId)
        val record = TraceRecord(span, requestId)
        return try {
            val result = fetchConfigInner(query)
            record.attributes["dim_0"] = bizId.bizId
            record.attributes["dim_1"] = bizId.agentId
            record.attributes["force_remote"] = query.forceRemote.toString()
            record.attributes["check_remote"] = query.checkRemote.toString()
            record.attributes["tag"] = query.tag
            record.attributes["biz_id"] = bizId.bizId
            record.attributes["agent_id"] = bizId.agentId
            record.attributes["fetch_from"] = result.configFrom.type
            record.attributes["config_from"] = result.config?.styleConfig?.updateInfo
            record.attributes["data_time"] = result.config?.styleConfig?.updateTime.toString()
            record.setSuccess(result.config != null)
            result
        } finally {
            val cost = System.currentTimeMillis() - start
            record.attributes["inner_cost"] = cost.toString()
            reportSimpleTrace("agent_fetch_request", null, record)
            ChatTraceReporter.report(span, record.traceId, record.attributes)
        }
    }

    /**
     * Unless forceRemote is set, a cached config returns at once with the default configFrom.
     * Otherwise providers are tried in order. Each provider's user data is applied even when that
     * provider returns no config. If no provider yields a config, the result is a failure.
     */
    private suspend fun fetchConfigInner(query: AgentQuery): ConfigResult {
        //如果使用缓存
        if (!query.forceRemote) {
            val cache = getConfigCache(query)
            if (null != cache) {
                return ConfigResult(true, cache)
            }
        }

        var result: ConfigResult? = null
        for (provider in configProviders) {
            val fetchQuery = query.convertRequest()
            val loadResult = provider.loadConfig(fetchQuery)
            val withUserData =
                loadResult.extras["with_user_data"] as? Boolean
            // User data is stored only when with_user_data is exactly Boolean true and user_data
            // is a non-blank String. The Result of updateUserData is ignored, so parse errors are
            // only logged.
            if (withUserData == true) {
                val userData = loadResult.extras["user_data"] as? String
                if (!userData.isNullOrBlank()) {
                    val cacheData = AgentUserData(userData)
                    updateUserData(cacheData)
                }
            }
            val config = loadResult.config
            if (null != config) {
                result = ConfigResult(
                    success = true,
                    config = config,
                    configFrom = loadResult.configFrom,
                )
                break
            }
        }
        return result ?: ConfigResult(success = false, config = null)
    }

    override fun fetchConfig(
        request: AgentQuery,
        complete: ConfigCallback?,
    ) {
        // The callback runs on a Default worker, not the main thread. Any Exception from
        // loadConfig is logged and becomes ConfigResult(false).
        scope.launch(Dispatchers.Default) {
            val result = try {
                loadConfig(request)
            } catch (e: Exception) {
                Logger2.logError("", e)
                null
            }
            complete?.onResult(result ?: ConfigResult(false))
        }
    }

    override suspend fun resolveItems(resources: List<ResInfo>): PreloadResult {
        return loadResources(resources)
    }


    /**
     * Returns the one shared loader, whatever config is given.
     */
    override fun createSession(config: ChatConfig): ResLoader {
        return resourceLoader
    }

    /**
     * Each call forces a remote config load plus a preload, and the listener hears the outcome
     * once.
     */
    override fun setListener(complete: ConfigListener?) {
        scope.launch(Dispatchers.Default) {
            val result = loadAgentBaseResources()
            complete?.onConfigChanged(result)
        }

    }

    /**
     * A blank configId skips the providers entirely, but user data is still applied. Otherwise
     * updateResult holds the last provider's result. For example, if A returns unhandled success
     * and B returns null, updateResult ends as null and the call fails. On failure it returns
     * before user data is touched.
     */
    override suspend fun queryState(request: AgentUpdateRequest): UpdateResult {
        if (request.configId.isNullOrBlank()) {
            //configId为空，跳过配置更新
        } else {
            var updateResult: ProviderUpdateResult? = null
            // return@run leaves the forEach at the first handled result, acting as a break.
            run {
                configProviders.forEach { provider ->
                    val result = provider.fetchConfig(request.convertRequest())
                    updateResult = result
                    if (result?.isHandled == true) {
                        return@run
                    }
                }
            }

            if (updateResult?.isSuccess != true) {
                return UpdateResult(false, "update agent config error msg:${updateResult?.message}")
            }
        }

        if (!request.userData.isNullOrBlank()) {
            updateUserData(AgentUserData(request.userData))
        }
        return UpdateResult(true, "update success")
    }

    fun release() {
        if (released) return
        synchronized(this) {
            if (released) return
            released = true
            configProviders.forEach { provider ->
                provider.reset()
            }
        }
    }

    /**
     * Always forces a remote fetch. Callers whose config has the same updateTime share one
     * preload. For example, two concurrent calls that both see updateTime 100 both await the task
     * stored under "100".
     */
    private suspend fun loadAgentBaseResources(): PreloadResult {
        val query = AgentQuery(forceRemote = true, checkRemote = false)
        val result = loadConfig(query)
        val config =
            result.config ?: return PreloadResult(success = false, message = "without valid config")
        val dataId = config.styleConfig.updateTime.toString()
        // Check-and-insert runs under one lock, so only one task is created per dataId.
        // startPreload only creates the async and does not wait for it.
        val task = synchronized(pendingLoads) {
            pendingLoads.getOrPut(dataId) {
                startPreload(dataId = dataId, config = config)
            }
        }
        return try {
            task.await()
        } catch (exp: Throwable) {
            // Returns a failure result when awaiting the shared task throws.
            return PreloadResult(false, "waiting resources load fail ${exp.message}")
        }
    }

    /**
     * Starts in the MainScope. The actual loading moves to IO inside loadResources. Because the
     * entry is removed in finally, a later call with the same dataId starts a fresh load instead
     * of reusing a finished result.
     */
    private fun startPreload(dataId: String, config: ChatConfig): Deferred<PreloadResult> {
        return scope.async {
            TraceLogger2.log(TAG, "create new request bizId:$bizId config:$dataId")
            val start = System.currentTimeMillis()
            val requestId = UUID.randomUUID().toString()
            val span = ChatTraceReporter.createSpan(
                name = "chat_preload_resources", traceId = requestId
            )
            val record = TraceRecord(span, requestId)

            val preloadResult = try {
                // No config is passed here, so the returned PreloadResult has config = null and
                // the load log prints null for updateTime.
                val loadResult = loadResources(config.itemList)
                record.setSuccess(loadResult.success)
                record.attributes["dim_0"] = bizId.bizId
                record.attributes["dim_1"] = bizId.agentId
                record.attributes["dim_3"] = config.itemList.size.toString()
                record.attributes["success_count"] = loadResult.successCount.toString()
                record.attributes["total_count"] = loadResult.totalCount.toString()
                record.attributes["data_id"] = dataId
                loadResult
            } finally {
                val cost = System.currentTimeMillis() - start
                record.attributes["inner_cost"] = cost.toString()
                reportSimpleTrace("chat_preload_resources", null, record)
                ChatTraceReporter.report(span, record.traceId, record.attributes)
                // finished and failed loads both leave the pending map
                synchronized(pendingLoads) { pendingLoads.remove(dataId) }
            }
            preloadResult
        }
    }

    private suspend fun loadResources(
        resources: List<ResInfo>,
        config: ChatConfig? = null,
    ): PreloadResult {
        // An empty list counts as success with no counts filled in. Otherwise every resource is
        // loaded concurrently in its own child async on IO.
        return withContext(Dispatchers.IO) {
            if (resources.isEmpty()) {
                return@withContext PreloadResult(
                    success = true,
                    message = "empty resources"
                )
            }
            val start = System.currentTimeMillis()
            val totalCount = resources.size
            TraceLogger2.log(TAG, "preload bizId:$bizId resources:$totalCount config:${config?.styleConfig?.updateTime}")
            val tasks = resources.map { res ->
                async { resourceLoader.load(res) }
            }
            var successCount = 0

            // awaitAll fails on the first thrown load. successCount is only assigned on success,
            // so the failure branch reports 0. For example, with 3 loads where 2 report success,
            // the result has success false, successCount 2 and totalCount 3.
            val result = runCatching {
                tasks.awaitAll()
            }.fold(onSuccess = { loads ->
                successCount = loads.count { it.success }
                PreloadResult(
                    success = successCount == tasks.size,
                    config = config,
                    successCount = successCount,
                    totalCount = totalCount,
                )
            }, onFailure = { th ->
                Logger2.logError("", th)
                PreloadResult(
                    success = false,
                    message = th.message,
                    successCount = successCount,
                    totalCount = totalCount,
                )
            })
            val cost = System.currentTimeMillis() - start
            TraceLogger2.log(TAG, "preload bizId:$bizId use ${cost}ms finish:[$successCount/$totalCount] msg:${result.message} with config:${config?.styleConfig?.updateTime}")
            result
        }
    }


    /**
     * Parses originJSON as an object and writes every top-level key through optString, so
     * non-string values are stored in string form. Keys written before a failure stay written. The
     * failure is logged and returned as a failed Result.
     */
    private suspend fun updateUserData(userData: AgentUserData): Result<Unit> {
        return withContext(Dispatchers.IO) {
            return@withContext runCatching {
                val jsonObj = JSONObject(userData.originJSON)
                val keys = jsonObj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = jsonObj.optString(key)
                    cacheStore.putBizString(key, value)
                }
            }.onFailure {
                Logger2.logError("parse agent user json error", it)
            }
        }
    }
}
