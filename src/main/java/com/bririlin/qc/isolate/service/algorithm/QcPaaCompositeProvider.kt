/*
 * Puts several PAA providers behind a single provider. A fetch asks each provider in list order,
 * hands the first valid result to the callback, and otherwise delivers an empty UNKNOWN result.
 * Events and blocked-name updates go out to every provider. At construction it registers itself as
 * each provider's event handler and keyword provider, and as the rmb sync manager's callback. Work
 * runs in a main-thread scope, and each fetch collects tags in a TraceInfo that becomes a span
 * when a reporter is set.
 */
package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

import app.bridge4.RequestIdGenerator
import app.errors.ErrorLogger
import app.log.FallbackDelegatingLogger
import app.qc.trace.TraceInfo
import app.source.PaaConfig
import paamodel.PaaFetchConfig
import app.source.PaaItemResultWrapper
import app.source.PaaProvider
import qc.paa.PaaListener
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.qc.isolate.service.QcPaaResultSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class QcPaaCompositeProvider(
    val config: PaaConfig,
    val providers: List<PaaProviderHolder>,
    private val rmbSyncManager: QcPaaRmbManager
) : PaaProvider, PaaEventHandler, PaaKeywordProvider, PaaNamesListener {

    companion object {
        private const val TAG = "QcPaaComp"
    }

    /**
     * Every provider gets the same id list as its blocked names.
     */
    override fun onNamesUpdated(paaIds: List<String>) {
        providers.forEach {
            it.value.setBlockedNames(paaIds)
        }
    }

    /**
     * Stays true until the first recordResult call of this instance, so only the first provider
     * result ever traced is tagged first=true.
     */
    private var first = true
    /**
     * Main.immediate runs a launched block in place when the caller is already on the main thread.
     * SupervisorJob keeps one failing fetch from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    private val listeners = ArrayList<PaaListener>()

    init {
        // If one provider throws while being wired, the providers after it stay unwired, but the
        // error is logged and the rmb callback is still set.
        try {
            providers.forEach {
                it.value.setEventHandler(this)
                it.value.setKeywordProvider(this)
            }
        } catch (e: Throwable) {
            ErrorLogger.INSTANCE.onError("init paa composite provider error", e)
        }

        rmbSyncManager.setCallback(this)
    }

    /**
     * Scene and reset events first notify listeners, then every event type, RefreshEvent included,
     * reaches each provider's onEvent.
     */
    override fun handleEvent(event: QcPaaEvent) {
        if (event is QcPaaEvent.SceneEvent) {
            scope.launch {
                listeners.forEach { it.onSceneChanged(event.scene) }
            }
        } else if (event is QcPaaEvent.ResetEvent) {
            // Plain Dispatchers.Main posts the block instead of running it in place, so listeners
            // get the null scene only after the providers' onEvent calls below have run.
            scope.launch(Dispatchers.Main) {
                listeners.forEach { it.onSceneChanged(null) }
            }
        } else if (event is QcPaaEvent.RefreshEvent) {

        } else if (event is QcPaaEvent.ItemEvent) {
            // Item clicks go only to algorithm recommendation providers, and before the general
            // onEvent.
            providers.forEach {
                if (it.value is QcPaaAlgRecommendationProvider) {
                    (it.value as QcPaaAlgRecommendationProvider).handleItemClick(event.item)
                }
            }
        }

        providers.forEach {
            it.value.onEvent(event)
        }
    }

    /**
     * Joins the ids of all listeners in order, keeping duplicates. With no listeners the list is
     * empty.
     */
    override fun getKeywords(): MutableList<String> {
        val list = ArrayList<String>()
        listeners.forEach {
            list.addAll(it.getPaaIds())
        }
        return list
    }

    // Asks the providers in order and hands the first valid result to the callback;
    // when none is valid, an empty UNKNOWN result is delivered instead.
    override fun fetchPaaList(
        fetchConfig: PaaFetchConfig,
        callback: ValueCallback2<PaaItemResultWrapper>
    ) {
        scope.launch {
            // Returns true once the callback has a valid result, so the UNKNOWN fallback below is
            // skipped.
            suspend fun fetchFromProviders(traceInfo: TraceInfo): Boolean {
                recordConfig(traceInfo, fetchConfig)
                // One toggle state is shared by all providers within this fetch.
                val status = PaaToggleState()
                // Every provider is given the source before any fetch starts. The finally block
                // removes it from each one, even on an early return or an exception.
                providers.forEach {
                    it.value.addSource(fetchConfig)
                }
                try {
                    providers.forEach {
                        val time = Clock2.instance().nowMillis()
                        // Providers are awaited one after another. If the first is invalid after
                        // 120 ms and the second is valid after 80 ms, the callback fires after
                        // about 200 ms and the third provider is never asked.
                        val result = it.value.fetchResult(fetchConfig, status)
                        val use = Clock2.instance().nowMillis() - time
                        recordResult(it, traceInfo, result, use)
                        config.reporter?.log(
                            TAG,
                            "${fetchConfig.scene} fetch ${it.value.type} paa list use $use" +
                                    "ms result:${result.valid} tag:${result.tag} , count:${result.paaData?.size} hi=${result.hiContent?.content} paa=${
                                        result.paaData?.take(
                                            3
                                        )?.joinToString(",") { item ->
                                            item.title ?: ""
                                        }
                                    }"
                        )
                        if (result.valid) {
                            callback.onReceiveValue(result)
                            return true
                        }
                    }
                } finally {
                    providers.forEach {
                        it.value.removeSource(fetchConfig)
                    }
                }
                return false
            }

            // With a reporter, the span covers the whole fetch and is ended in finally, even after
            // a valid result returns early.
            val tracing = config.reporter
            if (tracing != null) {
                val startAt = Clock2.instance().nowMillis()
                val tid = RequestIdGenerator.generate().toString()
                val span = tracing.startChatContextSpan(
                    "composite_paa_fetch", tid, null, null, null, "wpk_llm_trace"
                )
                val traceInfo = TraceInfo(span, tid)
                try {
                    FallbackDelegatingLogger.log("profileBlock", "composite_paa_fetch start")
                    if (fetchFromProviders(traceInfo)) {
                        return@launch
                    }
                } finally {
                    FallbackDelegatingLogger.log(
                        "profileBlock",
                        "composite_paa_fetch cost: ${Clock2.instance().nowMillis() - startAt}"
                    )
                    tracing.endSpan(span, traceInfo.success, traceInfo.tags)
                }
            } else {
                val startAt = Clock2.instance().nowMillis()
                val traceInfo = TraceInfo()
                // A valid result returns before the cost log, so without a reporter the cost is
                // logged only when no provider succeeds.
                if (fetchFromProviders(traceInfo)) {
                    return@launch
                }
                FallbackDelegatingLogger.log(
                    "profileBlock",
                    "composite_paa_fetch cost: ${Clock2.instance().nowMillis() - startAt}"
                )
            }
            // Reached when no provider is valid, which includes an empty providers list.
            callback.onReceiveValue(
                PaaItemResultWrapper(
                    QcPaaResultSourceType.UNKNOWN.typeValue, false
                )
            )
        }
    }

    override fun reset() {
        providers.forEach {
            it.value.reset()
        }
    }

    override fun updateItems(data: PaaItemResultWrapper, list: List<QcRecommendItem>?) {
        // An explicit list takes priority over the result's own data. A null or empty one ends the
        // call.
        val items = (list ?: data.paaData)?.takeIf { it.isNotEmpty() } ?: return
        // Routed to the first provider whose type equals the result's source. With no match the
        // items are dropped.
        providers.firstOrNull { it.type == data.source }?.value?.updateItems(data, items)
    }

    override fun updateItem(data: PaaItemResultWrapper, item: QcRecommendItem) {
        providers.firstOrNull {
            it.type == data.source
        }?.value?.updateItem(data, item)
    }

    /**
     * Tags prefixed by type keep one set per provider. The unprefixed tags and success are
     * overwritten on each call, so they end up describing the last provider tried. Because the
     * loop stops at the first valid result, success is true exactly when some provider was valid.
     */
    private fun recordResult(
        it: PaaProviderHolder, traceInfo: TraceInfo, result: PaaItemResultWrapper, use: Long
    ) {
        val type = it.value.type
        traceInfo.tags[type + "_use"] = use.toString()
        traceInfo.tags[type + "_valid"] = result.valid.toString()
        // A null list turns into the string "null" here.
        traceInfo.tags[type + "_paa_count"] = result.paaData?.size.toString()
        traceInfo.tags[type + "_hi"] = result.hiContent?.content
        traceInfo.tags[type + "_paa"] =
            result.paaData?.take(3)?.joinToString(",") { item -> item.title }
        traceInfo.tags[type + "_msg"] = result.msg
        traceInfo.tags[type + "_tag"] = result.tag
        traceInfo.tags[type + "_reqId"] = result.reqId
        traceInfo.tags[type + "_showType"] = result.showType
        traceInfo.tags[type + "_scene"] = result.scene
        // Replaces the config scene that recordConfig wrote earlier.
        traceInfo.tags["show_type"] = result.showType
        traceInfo.tags["scene"] = result.scene
        traceInfo.tags["from"] = result.source
        traceInfo.tags["data_from"] = result.tag
        traceInfo.tags["first"] = first.toString()
        traceInfo.tags["ids"] = result.paaData?.joinToString(",") { item -> item.id }
        first = false
        traceInfo.success = result.valid
    }

    /**
     * Runs before any provider is asked, so these tags are present even if the first fetch throws.
     */
    private fun recordConfig(traceInfo: TraceInfo, fetchConfig: PaaFetchConfig) {
        traceInfo.tags["nu_enable"] = fetchConfig.isAutoRefresh.toString()
        traceInfo.tags["nu_timeout"] = fetchConfig.timeoutMs.toString()
        traceInfo.tags["alg_timeout"] = fetchConfig.delayMs.toString()
        traceInfo.tags["scene"] = fetchConfig.scene.stringValue
        traceInfo.tags["providers"] = providers.joinToString(",") { entry -> entry.type }
    }
}
