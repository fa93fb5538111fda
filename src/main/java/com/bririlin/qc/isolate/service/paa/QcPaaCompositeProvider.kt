/*
 * Puts an ordered list of typed recommendation sources behind one provider. Events and keywords go
 * to every source, and a fetch stops at the first source that returns a usable result. Each fetch
 * runs on a main-thread coroutine scope: it calls applyRequest on all sources, asks them in list
 * order with one shared PaaFlagHolder, and calls prepare on all sources in a finally block, even
 * when it returns early. fetchPaaList also writes per-source timings and results into a
 * TraceRecord, inside a trace span when the config has a callback. Sync and click calls go to the
 * first source whose type matches the result's source.
 */
package com.bririlin.qc.isolate.service.paa

import app.platform.DefaultTextProvider
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.ResultCallback
import com.bririlin.qc.isolate.service.QcPaaResultSourceType
import com.bririlin.qc.isolate.service.algorithm.QcPaaAlgRecommendationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logger.AppLogger
import logging.LogHub
import qc.paa.PaaConfig
import qc.paa.PaaListener
import qc.paa.PaaProvider
import qc.paa.PaaResult
import qc.paa.ReportConfig
import com.alrivik.chat.trace.TraceRecord

class QcPaaCompositeProvider(
    val config: ReportConfig,
    val providers: List<PaaTypedSource>,
    private val rmbSyncManager: QcPaaRmbManager
) : PaaProvider, PaaEventHandler, PaaSourceObserver, KeywordConsumer {

    /**
     * Main.immediate runs a launched block at once when already on the main thread, and
     * SupervisorJob keeps one failed launch from cancelling the scope's other coroutines.
     */
    private val scope: CoroutineScope =
        CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    private val subscribers = mutableListOf<PaaListener>()

    /**
     * Stays true only until the first fillPaaReport call, so only the first source report in this
     * object's lifetime is marked "first" = "true".
     */
    private var isFirst = true

    /**
     * The event-specific step runs first, and then the event goes to every source, including bare
     * and unmatched events.
     */
    override fun handle(event: QcPaaEvent) {
        when (event) {
            is QcPaaEvent.BareEvent -> {
            }

            is QcPaaEvent.SceneEvent -> {
                scope.launch {
                    subscribers.forEach {
                        it.onSceneChanged(event.scene)
                    }
                }
            }

            is QcPaaEvent.ItemEvent -> {
                // Only sources whose value is a QcPaaAlgRecommendationProvider get the clicked
                // item, and the others ignore it.
                providers.forEach {
                    val value = it.value
                    if (value is QcPaaAlgRecommendationProvider) {
                        value.handleItemClick(event.item)
                    }
                }
            }

            is QcPaaEvent.InstanceEvent -> {
                // Plain Dispatchers.Main always posts the block instead of running it inline, so
                // listeners are told of a cleared (null) scene after handle returns.
                scope.launch(Dispatchers.Main) {
                    subscribers.forEach {
                        it.onSceneChanged(null)
                    }
                }
            }

            else -> {
            }
        }
        providers.forEach {
            it.value.onEvent(event)
        }
    }

    /**
     * Ids are joined in subscriber order with duplicates kept, and the list is empty when there
     * are no subscribers.
     */
    override fun getPaaIds(): List<String> {
        val ids = mutableListOf<String>()
        subscribers.forEach {
            ids.addAll(it.getPaaIds())
        }
        return ids
    }

    override fun accept(paaIds: List<String>) {
        providers.forEach {
            it.value.updateKeywords(paaIds)
        }
    }

    /**
     * A throw from one source stops registration of the rest but is only logged, and the binding
     * to rmbSyncManager still happens afterwards.
     */
    init {
        try {
            providers.forEach { pp ->
                pp.value.setEventHandler(this)
                pp.value.setObserver(this)
            }
        } catch (th: Throwable) {
            LogHub.e("init paa composite provider error", th)
        }
        rmbSyncManager.bindConsumer(this)
    }

    /**
     * Delivers the first non-empty list from the sources in order, or an empty list if all return
     * empty. The finally block means prepare runs after that callback has been invoked.
     */
    fun fetchMultiScenePaaList(fetchConfig: PaaConfig, callback: ResultCallback<List<PaaResult>>) {
        scope.launch {
            // One flag object is shared by every source during this single fetch.
            val flag = PaaFlagHolder()
            for (p in providers) {
                p.value.applyRequest(fetchConfig)
            }
            try {
                for (p in providers) {
                    val d = p.value.fetchRecommendations(fetchConfig, flag)
                    if (d.isNotEmpty()) {
                        callback.onReceiveValue(d)
                        return@launch
                    }
                }
            } finally {
                for (p in providers) {
                    p.value.prepare(fetchConfig)
                }
            }
            callback.onReceiveValue(emptyList())
        }
    }

    fun fetchPaaList(fetchConfig: PaaConfig, callback: ResultCallback<PaaResult>) {
        scope.launch {
            val callback2 = config.callback
            if (callback2 != null) {
                val tspl = Clock2.get().now()
                val sessionId = DefaultTextProvider.instance.text.toString()
                // The span is keyed by a session id taken from the current DefaultTextProvider
                // text.
                val span = callback2.startChatContextSpan("composite_paa_fetch", sessionId, null, null, null, "wpk_llm_trace")
                val report = TraceRecord(span, sessionId)
                try {
                    AppLogger.log("profileBlock", "composite_paa_fetch start")
                    fillConfigReport(report, fetchConfig)
                    val flag = PaaFlagHolder()
                    for (p in providers) {
                        p.value.applyRequest(fetchConfig)
                    }
                    try {
                        // Providers are asked in order; the first valid result is delivered.
                        for (p in providers) {
                            val simpleStart = Clock2.get().now()
                            val data = p.value.fetchRecommendation(fetchConfig, flag)
                            val duration = Clock2.get().now() - simpleStart
                            // The record gains prefixed keys for each source tried up to the
                            // winner. The shared keys such as "scene" and "from" end up holding
                            // the last source tried.
                            fillPaaReport(p, report, data, duration)
                            config.callback?.log("QcPaaComp", "${fetchConfig.scene} fetch " + p.value.type + " paa list use " + duration + "ms result:" + data.valid + " tag:" + data.tag + " , count:" + data.paaData?.size + " hi=" + data.hiContent?.content + " paa=" + data.paaData?.take(3)?.joinToString(",") { it.title })
                            if (data.valid) {
                                callback.onReceiveValue(data)
                                return@launch
                            }
                        }
                    } finally {
                        for (p in providers) {
                            p.value.prepare(fetchConfig)
                        }
                    }
                } finally {
                    AppLogger.log("profileBlock", "composite_paa_fetch cost: " + (Clock2.get().now() - tspl))
                    // Runs on both early return and fall-through, so report.success reflects the
                    // last source filled.
                    callback2.finishSpan(span, report.success, report.params)
                }
            } else {
                // Same fetch sequence as above but with a record that is not tied to a span.
                val tspl = Clock2.get().now()
                val report = TraceRecord()
                fillConfigReport(report, fetchConfig)
                val flag = PaaFlagHolder()
                for (p in providers) {
                    p.value.applyRequest(fetchConfig)
                }
                try {
                    for (p in providers) {
                        val simpleStart = Clock2.get().now()
                        val data = p.value.fetchRecommendation(fetchConfig, flag)
                        val duration = Clock2.get().now() - simpleStart
                        fillPaaReport(p, report, data, duration)
                        config.callback?.log("QcPaaComp", "${fetchConfig.scene} fetch " + p.value.type + " paa list use " + duration + "ms result:" + data.valid + " tag:" + data.tag + " , count:" + data.paaData?.size + " hi=" + data.hiContent?.content + " paa=" + data.paaData?.take(3)?.joinToString(",") { it.title })
                        if (data.valid) {
                            callback.onReceiveValue(data)
                            return@launch
                        }
                    }
                } finally {
                    for (p in providers) {
                        p.value.prepare(fetchConfig)
                    }
                }
                // Reached only when no source was valid, because return@launch skips this cost
                // log.
                AppLogger.log("profileBlock", "composite_paa_fetch cost: " + (Clock2.get().now() - tspl))
            }
            // Fallback with an UNKNOWN source type and valid = false, sent only after every source
            // failed to give a valid result.
            callback.onReceiveValue(PaaResult(QcPaaResultSourceType.UNKNOWN.typeValue, false))
        }
    }

    /**
     * Resets each source.
     */
    fun release() {
        providers.forEach {
            it.value.reset()
        }
    }

    /**
     * The explicit list wins over data.paaData. Nothing happens when both are null or empty, or
     * when no source type equals data.source.
     */
    fun syncPaaList(data: PaaResult, list: List<QcRecommendItem>?) {
        var items = list
        if (items == null) {
            items = data.paaData
        }
        if (items == null || items.isEmpty()) {
            return
        }

        val p = providers.firstOrNull {
            it.type == data.source
        }
        p?.value?.deliverResults(data, items)
    }

    /**
     * Routed like syncPaaList: the first source whose type equals data.source gets the item, and
     * nothing happens when none matches.
     */
    fun onPaaItemClick(data: PaaResult, item: QcRecommendItem) {
        val p = providers.firstOrNull {
            it.type == data.source
        }
        p?.value?.attachItem(data, item)
    }

    /**
     * Per-source keys are prefixed with the source type, so a source of type "alg" writes
     * "alg_use", "alg_valid" and so on, and several sources can share one record without
     * overwriting each other.
     */
    private fun fillPaaReport(source: PaaTypedSource, report: TraceRecord, data: PaaResult, duration: Long) {
        report.params.put(source.value.type + "_use", duration.toString())
        report.params.put(source.value.type + "_valid", data.valid.toString())
        // With null paaData the safe call yields null, and toString on it stores the text "null".
        report.params.put(source.value.type + "_paa_count", data.paaData?.size.toString())
        report.params.put(source.value.type + "_hi", data.hiContent?.content)
        report.params.put(source.value.type + "_paa", data.paaData?.take(3)?.joinToString(",") { it.title })
        report.params.put(source.value.type + "_msg", data.msg)
        report.params.put(source.value.type + "_tag", data.tag)
        report.params.put(source.value.type + "_reqId", data.reqId)
        report.params.put(source.value.type + "_showType", data.showType)
        report.params.put(source.value.type + "_scene", data.scene)
        // These unprefixed keys are overwritten by each later source, so they describe the last
        // source tried.
        report.params.put("show_type", data.showType)
        report.params.put("scene", data.scene)
        report.params.put("from", data.source)
        report.params.put("data_from", data.tag)
        report.params.put("first", isFirst.toString())
        report.params.put("ids", data.paaData?.joinToString(",") { it.id })
        isFirst = false
        report.success = data.valid
    }

    /**
     * Written before any source runs, so the "scene" entry here is replaced by the result's scene
     * once fillPaaReport runs. "alg_timeout" is always "0".
     */
    private fun fillConfigReport(report: TraceRecord, fetchConfig: PaaConfig) {
        report.params.put("nu_enable", fetchConfig.showCard.toString())
        report.params.put("nu_timeout", fetchConfig.timeoutMillis.toString())
        report.params.put("alg_timeout", 0L.toString())
        report.params.put("scene", fetchConfig.scene.stringValue)
        report.params.put("providers", providers.joinToString(",") { it.type })
    }

}
