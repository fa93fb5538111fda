/*
 * Produces at most one new-install PAA result for the new-welcome scene. It waits for a CMS source
 * holder, parses two CMS entries (a PAA query list and a welcome title) from JSON, and packs them
 * into a PaaResult. fetchRecommendation goes through asyncGetPaaListInner, which checks the config
 * and install state, creates and registers a NuSourceHolder on first use, and starts loadNuPaaData
 * once as a cached Deferred. Once deliverResults sees this provider's own result, later fetches
 * return invalid results. Exposure and item actions are reported through a lazily built report
 * manager on the main-thread scope.
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.kmp.base.utils.Clock
import com.bririlin.qc.api.QcInstallState
import com.bririlin.qc.api.QcNuDataType
import com.bririlin.qc.isolate.service.QcPaaResultSourceType
import com.bririlin.qc.isolate.service.QcPaaScene
import com.bririlin.qc.isolate.service.algorithm.QcAlgPaaReportManager
import app.qa.InstallStateProvider
import app.qa.ListenerRegistrar
import hg.JsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.decodeFromString
import logging.AppLog
import qc.paa.PaaConfig
import qc.paa.PaaResult
import app.source.QcHiContent
import qc.paa.ReportConfig
import logging.LogHub
import app.platform.DefaultTextProvider
import com.alrivik.chat.trace.TraceRecord

/**
 * 新装用户（NU）场景下，从 CMS 数据中解析 PAA 列表和欢迎语
 */
class QcNuPaaProviderImpl(
    val config: ReportConfig,
    private val factory: ListenerRegistrar?,
    private val qcConfigHolder: InstallStateProvider?,
) : QcPaaEventListener {

    override fun getType(): String = "nu"

    /**
     * deliverResults compares a result's source with this tag to tell whether this provider's own
     * result was shown.
     */
    private val sourceType: String = QcPaaResultSourceType.NU.typeValue

    var listener: PaaEventHandler? = null
        private set

    private var observer: PaaSourceObserver? = null

    /**
     * Created on the first fetch that passes the scene and install checks, and registered with the
     * registrar only then; its isEnabled flag and source Deferred are read afterwards.
     */
    private var cmsPaaConfig: NuSourceHolder? = null

    // 考虑到新装状态会继续拉paa，这里用一个标签，当接入层拿了一次数据后后续不会在更新PAA气泡
    private var isCmsExposed = false

    /**
     * SupervisorJob keeps a failed report launch or load from cancelling sibling coroutines; the
     * load itself overrides the dispatcher with Default.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * Assigned once and never cleared, so every later caller awaits the same outcome, including a
     * failure.
     */
    private var pendingPaaRequest: Deferred<PaaResult?>? = null

    override fun onEvent(event: QcPaaEvent) {}

    override fun setObserver(observer: PaaSourceObserver?) {
        this.observer = observer
    }

    override fun prepare(fetchConfig: PaaConfig) {}
    override fun updateKeywords(paaIds: List<String>) {}
    override fun reset() {}

    override suspend fun fetchRecommendations(
        fetchConfig: PaaConfig, processingData: PaaFlagHolder
    ): List<PaaResult> = emptyList()

    override fun applyRequest(fetchConfig: PaaConfig) {}

    /**
     * Stays null when config.paaConfig is null, and all reporting calls are then skipped.
     */
    private val reportManager: QcAlgPaaReportManager? by lazy {
        config.paaConfig?.let { QcAlgPaaReportManager(it, "QcPaaNu") }
    }

    override suspend fun fetchRecommendation(
        fetchConfig: PaaConfig, processingData: PaaFlagHolder
    ): PaaResult {
        return asyncGetPaaListInner(fetchConfig, processingData)
    }

    override fun deliverResults(data: PaaResult, items: List<QcRecommendItem>) {
        if (data.source == sourceType) {
            isCmsExposed = true
        }
        scope.launch {
            // A null report manager gives false here, so SingletonEvent is only sent after a
            // reported exposure that returned true.
            val valid = reportManager?.reportItemsExposed(data, items, true) == true
            if (valid) listener?.handle(QcPaaEvent.SingletonEvent)
        }
    }

    override fun attachItem(data: PaaResult, item: QcRecommendItem) {
        // Only "1" or "true" trigger the ItemEvent; the action report below is sent whatever the
        // flag is.
        if (item.clickRefresh == "1" || item.clickRefresh == "true") {
            listener?.handle(QcPaaEvent.ItemEvent(data, item))
        }
        scope.launch { reportManager?.reportItemAction(data, item, true) }
    }

    override fun setEventHandler(handler: PaaEventHandler?) {
        listener = handler
    }

    /**
     * Returns the first decoded item, or null for a JSON null, missing or empty items, or a decode
     * error, which is stored in the trace under paa_parse_error.
     */
    private fun parsePaaData(paaInfo: String, trace: TraceRecord): AlgResultItem? {
        return try {
            val paaResponse = JsonProvider.json().decodeFromString<NuPaaListResponse?>(paaInfo)
            paaResponse?.items?.firstOrNull()
        } catch (t: Throwable) {
            trace.attributes["paa_parse_error"] = t.message.toString()
            null
        }
    }

    /**
     * Same pattern as the PAA parse: the first item's content or null, with decode errors stored
     * under welcome_parse_error.
     */
    private fun parseHiInfo(hiInfo: String, trace: TraceRecord): QcHiContent? {
        return try {
            val response = JsonProvider.json().decodeFromString<DialogDismissTask?>(hiInfo)
            response?.items?.firstOrNull()?.content
        } catch (t: Throwable) {
            trace.attributes["welcome_parse_error"] = t.message.toString()
            null
        }
    }

    // 只发起一次请求，后续调用复用同一个结果；拿不到数据时返回无效结果
    private suspend fun asyncGetPaaListInner(
        fetchConfig: PaaConfig,
        processingData: PaaFlagHolder,
    ): PaaResult {
        // Any other scene, or a hidden card, gets an invalid result without touching the CMS
        // holder.
        if (!fetchConfig.showCard || fetchConfig.scene != QcPaaScene.NEW_WELCOME) {
            return PaaResult(sourceType, false)
        }

        if (qcConfigHolder?.installState != QcInstallState.NEW_INSTALL) {
            return PaaResult(sourceType, false)
        }

        // The holder is registered before the exposure and enabled checks, so it exists and
        // listens even when no request is started.
        if (cmsPaaConfig == null) {
            cmsPaaConfig = NuSourceHolder()
            factory?.addListener(cmsPaaConfig!!)
        }

        if (isCmsExposed) return PaaResult(sourceType, false)

        cmsPaaConfig?.let {
            // A disabled holder yields an invalid result and no request is started or cached.
            if (!it.isEnabled) return PaaResult(sourceType, false)
        }

        if (pendingPaaRequest == null) {
            config.callback?.log("QcPaaNu", "start parse nu paa item")
            // With a tracker, the span is timed and finished in finally, so a timeout, error or
            // cancellation still closes it with the recorded attributes.
            pendingPaaRequest = scope.async(Dispatchers.Default) {
                val tracker = config.callback
                if (tracker != null) {
                    val startTime = Clock.current().now()
                    val traceId = DefaultTextProvider.instance.text.toString()
                    val chatTrace = tracker.startChatContextSpan(
                        "nu_wait_paa_data",
                        traceId,
                        null,
                        null, null,
                        "wpk_llm_trace"
                    )

                    val manager = TraceRecord(chatTrace, traceId)
                    try {
                        AppLog.info("profileBlock", "nu_wait_paa_data start")
                        loadNuPaaData(fetchConfig, processingData, manager)
                    } finally {
                        val cost = Clock.current().now() - startTime
                        AppLog.info("profileBlock", "nu_wait_paa_data cost: $cost")
                        tracker.finishSpan(chatTrace, manager.success, manager.attributes)
                    }
                } else {
                    Clock.current().now()
                    loadNuPaaData(fetchConfig, processingData, TraceRecord())
                }
            }
        }

        // A failed or cancelled request, or a null result, becomes an invalid result; only
        // cancellation of the calling coroutine itself is rethrown. The cached Deferred is never
        // cleared, so a failure is returned again on later calls.
        return runCatching { pendingPaaRequest?.await() }
            .onFailure { currentCoroutineContext().ensureActive() }
            .getOrNull() ?: PaaResult(sourceType, false)
    }

    // 等待 CMS 数据并解析出 PAA 列表和欢迎语；等待失败时返回 null
    private suspend fun loadNuPaaData(
        fetchConfig: PaaConfig,
        processingData: PaaFlagHolder,
        manager: TraceRecord,
    ): PaaResult? {
        val sourceData = runCatching {
            // withTimeout throws when the source is not ready in time; runCatching turns that, or
            // any other failure while waiting, into waitError.
            withTimeout(fetchConfig.timeoutMillis) {
                cmsPaaConfig?.source?.await()
            }
        }

        val waitError = sourceData.exceptionOrNull()
        if (waitError != null) {
            // The shared flag holder is marked so the caller can see that the CMS wait failed.
            processingData.isFlag = true
            manager.attributes["wait_error"] = waitError.message.toString()
            AppLog.warn("QcPaaNu", "get nu cms paa data timeout")
            return null
        }
        // Null when the holder or its source is null, and then both parses below give null.
        val one = sourceData.getOrNull()

        val paaData = runCatching {
            // The raw CMS string is stored in the trace before parsing, so a parse failure can be
            // matched to its input.
            val paaItem = one?.resolve(QcNuDataType.CMS, "ai_chat_welcome_query")?.dataString?.let {
                manager.attributes["cms_paa_data"] = it
                parsePaaData(it, manager)
            }
            // With no item this stores the text "null", not a number.
            manager.attributes["paa_count"] = paaItem?.items?.size.toString()
            config.callback?.log(
                "QcPaaNu",
                "parse nu paa item finish count=${paaItem?.items?.size} first=${paaItem?.items?.firstOrNull()?.title}"
            )
            paaItem
        }.getOrElse {
            manager.attributes["parse_error"] = it.message.toString()
            config.callback?.log("QcPaaNu", "parse nu paa item list error ${it.message}")
            LogHub.report("parse nu paa item list error", it)
            null
        }

        // Parsed separately from the PAA list, so a failure in one leaves the other intact; both
        // failures write the same parse_error key, so the later one wins.
        val welcome = runCatching {
            val hiContent = one?.resolve(QcNuDataType.CMS, "cms_chat_welcome_title")?.dataString?.let {
                manager.attributes["cms_hi_data"] = it
                parseHiInfo(it, manager)
            }
            manager.attributes["welcome"] = hiContent?.content
            config.callback?.log("QcPaaNu", "parse nu welcome =${hiContent?.content}")
            hiContent
        }.getOrElse {
            manager.attributes["parse_error"] = it.message.toString()
            config.callback?.log("QcPaaNu", "parse nu paa item list error ${it.message}")
            LogHub.report("parse nu paa welcome list error", it)
            null
        }

        // Success and validity depend only on a non-empty PAA list: a parsed welcome with zero PAA
        // items gives valid=false, and that result still carries the hiContent.
        manager.success = paaData?.items?.isNotEmpty() == true

        val paaResult = PaaResult(
            source = sourceType,
            valid = paaData?.items?.isNotEmpty() == true,
            paaData = paaData?.items,
            extra = paaData?.extra,
            hiContent = welcome,
            paaUuid = "nu_${DefaultTextProvider.instance.text}"
        )
        return paaResult
    }

}
