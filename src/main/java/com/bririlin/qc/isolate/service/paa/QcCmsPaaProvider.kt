/*
 * Supplies PAA question results drawn from a CMS config entry, with shuffled default questions
 * when that yields nothing. A single Deferred in cmsJob is shared by the entry points:
 * applyRequest and fetchRecommendation start it only when none exists, while deliverResults always
 * replaces it with a job started without a config. fetchRecommendation awaits that job and builds
 * its own set of up to three default questions when the job fails, returns null or returns an
 * empty list. Each job runs parseCmsPaa, which picks at most three CMS items of different types
 * and falls back to defaults itself when none are found.
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.qc.isolate.service.QcPaaResultSourceType
import hg.JsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import logging.LogHub
import qc.paa.PaaConfig
import qc.paa.PaaResult
import qc.paa.ReportConfig

class QcCmsPaaProvider(private val config: ReportConfig) : QcPaaSource {
    private var listener: PaaSourceObserver? = null

    override fun setObserver(observer: PaaSourceObserver?) {
        listener = observer
    }

    override fun getType(): String = "cms"

    /**
     * The SupervisorJob keeps a failed async child from cancelling the scope or other jobs; its
     * exception stays in the Deferred until await.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * Always replaces cmsJob with a new config-less job, so the next fetchRecommendation awaits
     * fresh data whose scene is null.
     */
    override fun deliverResults(data: PaaResult, items: List<QcRecommendItem>) {
        cmsJob = startCmsRandomJob(null)
        config.callback?.log(
            "QcPaaCms",
            " [exposed]  new cms paa ${cmsJob?.hashCode()}"
        )
    }

    /**
     * Starts a job only when none exists, so repeated prefetches reuse the same Deferred.
     */
    override fun applyRequest(fetchConfig: PaaConfig) {
        if (cmsJob == null) {
            cmsJob = startCmsRandomJob(fetchConfig)
            config.callback?.log(
                "QcPaaCms",
                " [star_prefetch] new cms paa ${cmsJob?.hashCode()}"
            )
        }

    }

    override fun prepare(fetchConfig: PaaConfig) {

    }

    override suspend fun fetchRecommendations(
        fetchConfig: PaaConfig,
        flagHolder: PaaFlagHolder
    ): List<PaaResult>? {
        return emptyList()
    }

    override suspend fun fetchRecommendation(
        fetchConfig: PaaConfig,
        flagHolder: PaaFlagHolder
    ): PaaResult? {
        // Backup path for when neither applyRequest nor deliverResults has started a job yet.
        if (cmsJob == null) {
            cmsJob = startCmsRandomJob(fetchConfig)
            config.callback?.log(
                "QcPaaCms",
                " [backup] new cms paa ${cmsJob?.hashCode()}"
            )
        }
        // await rethrows a failed job's exception; runCatching logs it and turns it into null.
        val paaResult = runCatching { cmsJob?.await() }
            .onFailure {
                LogHub.e("fetch cms paa list error: ${it.message}", it)
            }.getOrNull()
        // A result whose paaData is null passes, since null != true; only a null result or an
        // empty list falls through.
        if (paaResult != null && paaResult.paaData?.isEmpty() != true) {
            return paaResult
        }
        // Each default question is keyed by its position in the full default list, so the question
        // at index 4 gets id "4".
        return PaaResult(
            source = QcPaaResultSourceType.CMS.typeValue,
            valid = true,
            scene = fetchConfig.scene.stringValue,
            paaData = PaaDefaultQuestions.getQuestions().shuffled().take(3).map { question ->
                question.toRecord(
                    PaaDefaultQuestions.getQuestions().indexOf(question).toString()
                )
            }
        )
    }

    override fun attachItem(data: PaaResult, item: QcRecommendItem) {

    }

    override fun onEvent(event: QcPaaEvent) {

    }

    override fun setEventHandler(handler: PaaEventHandler?) {

    }

    override fun reset() {

    }

    private fun startCmsRandomJob(
        fetchConfig: PaaConfig?,
    ): Deferred<PaaResult?> {
        // With UNDISPATCHED the block runs on the calling thread until its first suspension;
        // parseCmsPaa is not a suspend function, so the whole parse finishes before async returns.
        return scope.async(
            Dispatchers.IO,
            CoroutineStart.UNDISPATCHED,
        ) {
            parseCmsPaa(this@QcCmsPaaProvider, fetchConfig)
        }
    }

    /**
     * Null until the first start; nothing in this class sets it back to null.
     */
    private var cmsJob: Deferred<PaaResult?>? = null

    override fun updateKeywords(paaIds: List<String>) {}

    private fun parseCmsPaa(
        provider: QcCmsPaaProvider,
        fetchConfig: PaaConfig?
    ): PaaResult {
        provider.config.callback?.log("QcPaaCms", "start  parse cms paa data")
        // A missing config entry skips decoding and leaves records empty.
        val cmsConfig = getCMSService().getMultiDataConfig("cms_chat_native_welcome")
        // Records get ids 0 to 2 by position in the selection; for a pool with types A, A and B,
        // one A item and the B item come out in random order.
        val records = cmsConfig?.let {
            runCatching {
                // A decode failure is logged and becomes null, which ends as an empty list.
                JsonProvider.json().decodeFromJsonElement(CmsPaaData.serializer(), it)
            }.onFailure { cause ->
                provider.config.callback?.log("QcPaaCms", "fetchPaaListFromCms: $cause")
            }.getOrNull()
                ?.pool
                ?.let { items ->
                    if (items.isEmpty()) {
                        emptyList()
                    } else {
                        // one random item per type, from at most three random types
                        items
                            .groupBy { it.type }
                            .mapValues { entry -> entry.value.shuffled().take(1) }
                            .values
                            .shuffled()
                            .take(3)
                            .flatten()
                    }
                }
                ?.mapIndexed { index, item -> item.toRecord(index.toString()) }
        } ?: emptyList()
        // An empty list from any cause, whether a missing entry, a failed decode or an empty pool,
        // is replaced by three random default questions.
        val fallback = if (records.isEmpty()) {
            PaaDefaultQuestions.getQuestions().shuffled().take(3).map { question ->
                question.toRecord(PaaDefaultQuestions.getQuestions().indexOf(question).toString())
            }
        } else {
            null
        }
        val finalItems = fallback ?: records
        provider.config.callback?.log("QcPaaCms", "finish  parse cms paa data")
        // scene is null when the job was started without a config, as from deliverResults.
        val finalResult = PaaResult(
            source = QcPaaResultSourceType.CMS.typeValue,
            valid = true,
            scene = fetchConfig?.scene?.stringValue,
            paaData = finalItems
        )
        return finalResult
    }

}
