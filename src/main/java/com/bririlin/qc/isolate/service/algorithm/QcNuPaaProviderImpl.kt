/*
 * Builds a one-time PAA result for the new-install welcome scene from CMS data that arrives
 * through a source registered with the factory. fetchResult runs a series of gates and then starts
 * a single async wait-and-parse job. The job's Deferred is cached and shared by every later
 * caller. When this source's results are reported as exposed, hasExposed is set and later fetches
 * return unavailable results. Exposure and click reports go through the report manager on a
 * main-thread scope, and either may signal the event handler.
 */
package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcInstallState
import com.bririlin.qc.api.QcNuDataType
import com.bririlin.qc.isolate.service.QcPaaResultSourceType
import com.bririlin.qc.isolate.service.QcPaaScene
import app.errors.ErrorLogger
import app.bridge4.RequestIdGenerator
import jsonsupport.sharedJson
import app.log.FallbackDelegatingLogger
import app.source.PaaConfig
import paamodel.PaaFetchConfig
import qc.paa.PaaResult
import paamodel.WelcomeItem
import app.qa.InstallStateProvider
import qcbridge.PaaSourceFactory
import app.qc.trace.TraceInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.nullable

class QcNuPaaProviderImpl(
    val config: PaaConfig,
    private val sourceFactory: PaaSourceFactory?,
    private val installStateProvider: InstallStateProvider?
) : PaaEventListener {

    /**
     * The SupervisorJob keeps one failing report or parse coroutine from cancelling the others.
     * Parsing is moved off the main thread with Dispatchers.Default.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    private var fetchCallback: PaaKeywordProvider? = null

    var eventListener: PaaEventHandler? = null
        private set
    private var paaSource: PaaResultSource? = null
    /**
     * Nothing here clears this flag, since reset is empty. Once it is set, every later fetch
     * returns an unavailable result.
     */
    private var hasExposed = false
    /**
     * This is created by the first fetch that passes every gate and is never replaced, so repeated
     * or overlapping fetches await the same wait and parse.
     */
    private var pendingResult: Deferred<PaaResult?>? = null
    /**
     * The manager is built lazily, on the first exposure or click report.
     */
    private val reportManager by lazy { QcAlgPaaReportManager(config, "QcPaaNu") }

    override val type: String = "nu"
    private val sourceType = QcPaaResultSourceType.NU.typeValue

    override fun onEvent(event: QcPaaEvent) {

    }

    override fun setKeywordProvider(provider: PaaKeywordProvider?) {
        this.fetchCallback = provider
    }

    override fun setEventHandler(handler: PaaEventHandler?) {
        eventListener = handler
    }

    override suspend fun fetchResult(
        config: PaaFetchConfig,
        data: PaaToggleState
    ): PaaResult? {
        return asyncGetPaaListInner(config, data)
    }

    override fun reset() {

    }

    override fun setBlockedNames(paaIds: List<String>) {
    }

    override fun updateItems(
        data: PaaResult,
        items: List<QcRecommendItem>
    ) {
        // Only results from this provider's own source type count as exposed. Items from other
        // sources are still reported below.
        if (data.source == sourceType)hasExposed = true
        scope.launch {
            val refresh = reportManager.reportItemsExposed(data, items, true)
            // A true return from the exposure report asks the handler to clear what it currently
            // shows.
            if (refresh) eventListener?.handleEvent(QcPaaEvent.ClearEvent)
        }
    }

    override fun updateItem(
        data: PaaResult,
        item: QcRecommendItem
    ) {
        // clickRefresh is accepted as either "1" or "true". The item event is dispatched
        // synchronously, before the action report is launched.
        if (item.clickRefresh == "1" || item.clickRefresh == "true") {
            eventListener?.handleEvent(QcPaaEvent.ItemEvent(data, item))
        }
        scope.launch {
            reportManager.reportItemAction(data, item, true)
        }
    }

    override fun addSource(fetchConfig: PaaFetchConfig) {
    }

    override fun preload(fetchConfig: PaaFetchConfig) {
    }

    /**
     * The gates are checked in order: auto refresh, then the NEW_WELCOME scene, then NEW_INSTALL
     * state. Each failing gate returns an unavailable result without starting any work.
     */
    private suspend fun asyncGetPaaListInner(fetchConfig: PaaFetchConfig, processingData: PaaToggleState): PaaResult {
        if (!fetchConfig.isAutoRefresh) {
            return PaaResult(sourceType, false)
        }
        if (fetchConfig.scene != QcPaaScene.NEW_WELCOME) {
            return PaaResult(sourceType, false)
        }
        val installState = installStateProvider?.installState
        if (installState != QcInstallState.NEW_INSTALL) {
            return PaaResult(sourceType, false)
        }
        // The source is created once and registered with the factory so it can receive the CMS
        // data. It is created even if the checks below then return early.
        if (paaSource == null) {
            PaaResultSource().also {
                sourceFactory?.registerCallback(it)
                paaSource = it
            }
        }
        // Because paaSource was just assigned, isValid == false here means the source itself
        // reported that it is invalid.
        if (hasExposed || paaSource?.isValid == false) {
            return PaaResult(sourceType, false)
        }
        if (pendingResult == null) {

            config.reporter?.log("QcPaaNu", "start parse nu paa item")
            // This runs at most once per instance, since pendingResult is only assigned while it
            // is null.
            pendingResult = scope.async(Dispatchers.Default) {
                val startTime = Clock2.getInstance().currentTimeMillis()
                val tracer = this@QcNuPaaProviderImpl.config.reporter

                // Waits for the CMS source data, then parses the PAA list and the welcome text from it
                suspend fun waitAndParse(trace: TraceInfo): PaaResult? {
                    val sourceData = runCatching {
                        // A timeout throws inside withTimeout and is captured by runCatching, so
                        // it surfaces as waitError and not as an exception. A null resultDeferred
                        // gives a successful null instead.
                        withTimeout(fetchConfig.timeoutMs) {
                            paaSource?.resultDeferred?.await()
                        }
                    }
                    val waitError = sourceData.exceptionOrNull()
                    if (waitError != null) {
                        // processingData is enabled only when waiting fails; parse failures below
                        // leave it untouched. Returning null here makes the caller return an
                        // unavailable result.
                        processingData.setEnabled(true)
                        trace.tags["wait_error"] = waitError.message.toString()
                        FallbackDelegatingLogger.warn("QcPaaNu", "get nu cms paa data timeout")
                        return null
                    }
                    val cmsPaaResult = sourceData.getOrNull()

                    // 解析服务端返回的 PAA 配文
                    val qcPaaData = runCatching {
                        // The PAA list and the welcome text are read from separate CMS keys. Each
                        // has its own runCatching, so a failure in one does not drop the other.
                        val paaResponse = cmsPaaResult?.resolveData(QcNuDataType.CMS, "ai_chat_welcome_query")
                        val parsed = paaResponse?.dataString?.let { paaData ->
                            // 保存接口返回原始值
                            trace.tags["cms_paa_data"] = paaData
                            parseCmsPaaData(paaData, trace)
                        }
                        trace.tags["paa_count"] = parsed?.recommend?.size.toString()
                        config.reporter?.log("QcPaaNu", "parse nu paa item finish count=${parsed?.recommend?.size} first=${parsed?.recommend?.firstOrNull()?.showText}")
                        parsed
                    }.onFailure {
                        trace.tags["parse_error"] = it.message.toString()
                        config.reporter?.log("QcPaaNu", "parse nu paa item list error ${it.message}")
                        ErrorLogger.INSTANCE.onError("parse nu paa item list error", it)
                    }.getOrNull()

                    val welcome = runCatching {
                        val welcomePaaResponse = cmsPaaResult?.resolveData(QcNuDataType.CMS, "cms_chat_welcome_title")
                        val parsed = welcomePaaResponse?.dataString?.let {
                            // 保存接口返回原始值
                            trace.tags["cms_hi_data"] = it
                            parseCmsWelcome(it, trace)

                        }
                        trace.tags["welcome"] = parsed?.hiUserText
                        config.reporter?.log("QcPaaNu", "parse nu welcome =${parsed?.hiUserText}")
                        parsed
                    }.onFailure {
                        trace.tags["parse_error"] = it.message.toString()
                        config.reporter?.log("QcPaaNu", "parse nu paa item list error ${it.message}")
                        ErrorLogger.INSTANCE.onError("parse nu paa welcome list error", it)
                    }.getOrNull()

                    // Only a non-empty recommend list counts as success. For example, an empty
                    // list with a parsed welcome gives paaData false while hiContent is still set.
                    val items = !qcPaaData?.recommend.isNullOrEmpty()
                    trace.setSuccess(items)

                    return PaaResult(
                        source = sourceType,
                        paaData = items,
                        recommend = qcPaaData?.recommend,
                        showType = qcPaaData?.showType,
                        hiContent = welcome,
                        reqId = "nu_${RequestIdGenerator.generate()}",
                    )
                }

                // With a reporter present, the wait is wrapped in a span. The finally block ends
                // the span and logs the elapsed time even on exception or cancellation; for
                // example, a startTime of 1000 and an end of 1350 logs a cost of 350.
                if (tracer != null) {
                    val uid = RequestIdGenerator.generate().toString()
                    val spanName = "nu_wait_paa_data"
                    val span =
                        tracer.startChatContextSpan(
                            spanName,
                            uid,
                            null,
                            null, null,
                            "wpk_llm_trace"
                        )
                    val trace = TraceInfo(span, uid)
                    try {
                        FallbackDelegatingLogger.info("profileBlock", "nu_wait_paa_data start")
                        waitAndParse(trace)
                    } finally {
                        val costTime = Clock2.getInstance().currentTimeMillis() - startTime
                        FallbackDelegatingLogger.info("profileBlock", "$spanName cost: $costTime")
                        tracer.endSpan(span, trace.success, trace.tags)
                    }
                } else {
                    waitAndParse(TraceInfo())
                }
            }
        }

        return try {
            // A null or failed deferred, its cancellation included, becomes an unavailable result;
            // only cancellation of the calling coroutine itself is rethrown.
            pendingResult?.await() ?: PaaResult(sourceType, false)
        } catch (e: Throwable) {
            // ensureActive rethrows only if the calling coroutine is itself cancelled. Any other
            // failure becomes an unavailable result.
            currentCoroutineContext().ensureActive()
            PaaResult(sourceType, false)
        }
    }

    /**
     * A JSON null decodes to a null wrapper, and only the first item is used. Decode errors are
     * recorded under paa_parse_error and turn into null, so they do not reach the outer
     * runCatching in waitAndParse.
     */
    private fun parseCmsPaaData(data: String, trace: TraceInfo): QcPaaAlgResponseData? {
        return runCatching {
            val wrapper = sharedJson
                .decodeFromString(CmsPaaData.serializer().nullable, data)
            wrapper?.items?.firstOrNull()
        }.onFailure {
            trace.tags["paa_parse_error"] = it.message.toString()
        }.getOrNull()
    }

    /**
     * This mirrors the PAA parse but returns the data of the first welcome item. Decode errors are
     * recorded under welcome_parse_error and turn into null.
     */
    private fun parseCmsWelcome(data: String, trace: TraceInfo): WelcomeItem? {
        return runCatching {
            val wrapper = sharedJson
                .decodeFromString(
                    NUCmsWelcomeData.serializer().nullable,
                    data
                )
            wrapper?.items?.firstOrNull()?.data
        }.onFailure {
            trace.tags["welcome_parse_error"] = it.message.toString()
        }.getOrNull()
    }

}
