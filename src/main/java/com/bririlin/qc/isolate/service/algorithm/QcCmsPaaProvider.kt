/*
 * Supplies suggested questions from a CMS config entry, falling back to a built-in sample list.
 * One deferred job holds the pending result: addSource or fetchResult start it only when none
 * exists, fetchResult awaits it, and updateItems replaces it with a new job once items are shown.
 * Several engine callbacks are empty.
 */
package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.qc.isolate.service.QcPaaResultSourceType
import app.source.PaaConfig
import paamodel.PaaFetchConfig
import qc.paa.PaaResult
import app.errors.ErrorLogger
import codec.JsonCodec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

class QcCmsPaaProvider(private val config: PaaConfig) : PaaEngine {

    /**
     * SupervisorJob keeps one failed job from cancelling the scope, so later jobs can still be
     * started.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * Null until first started and never cleared, so repeated fetchResult calls reuse one finished
     * result until updateItems swaps in another.
     */
    private var prefetchJob: Deferred<PaaResult?>? = null
    private var listener: PaaKeywordProvider? = null

    private fun startCmsRandomJob(fetchConfig: PaaFetchConfig?): Deferred<PaaResult?> {
        // UNDISPATCHED starts the body in the caller's thread, and parseCmsPaaData never suspends,
        // so the parse finishes before async returns.
        return scope.async(Dispatchers.Default,CoroutineStart.UNDISPATCHED) {
            parseCmsPaaData(this@QcCmsPaaProvider, fetchConfig)
        }
    }

    override fun addSource(fetchConfig: PaaFetchConfig) {
        // Later calls keep the existing job and ignore their fetchConfig.
        if (prefetchJob == null) {
            prefetchJob = startCmsRandomJob(fetchConfig)
            config.reporter?.log(TAG, " [star_prefetch] new cms paa ${prefetchJob?.hashCode()}")
        }
    }

    override fun removeSource(fetchConfig: PaaFetchConfig) {
    }

    override fun setEventHandler(handler: PaaEventHandler?) {
    }

    override fun setKeywordProvider(listener: PaaKeywordProvider?) {
        this.listener = listener
    }

    override fun setBlockedNames(paaIds: List<String>) {
    }

    override suspend fun fetchResult(fetchConfig: PaaFetchConfig, toggle: PaaToggleState): PaaResult? {
        if (prefetchJob == null) {
            config.reporter?.log(TAG, " [backup] new cms paa ${prefetchJob?.hashCode()}")
            prefetchJob = startCmsRandomJob(fetchConfig)
        }
        // A failed parse is logged and handled like a missing result.
        val job = try {
            prefetchJob?.await()
        } catch (e: Throwable) {
            ErrorLogger.INSTANCE.onError("fetch cms paa list error: ${e.message}", e)
            null
        }
        // Null paaData passes through; only a null result or an empty list reaches the sample
        // fallback.
        if (job != null && (job.paaData == null || job.paaData!!.isNotEmpty())) {
            return job
        }
        val sampleQuestions = SampleQuestions.getQuestions()
        // Ids come from each question's index in the unshuffled list, so a question at index 5
        // gets id "5".
        val sampleItems = sampleQuestions.shuffled().take(3).map { question ->
            question.toItem(sampleQuestions.indexOf(question).toString())
        }
        return PaaResult(
            source = QcPaaResultSourceType.CMS.typeValue,
            valid = true,
            scene = fetchConfig.scene.stringValue,
            paaData = sampleItems
        )
    }

    override fun reset() {
    }

    override fun onEvent(event: QcPaaEvent) {
    }

    override fun updateItem(data: PaaResult, item: QcRecommendItem) {
    }

    /**
     * Arguments are ignored; a new parse with no scene replaces the job, so the next fetchResult
     * gets fresh random picks.
     */
    override fun updateItems(data: PaaResult, items: List<QcRecommendItem>) {
        prefetchJob = startCmsRandomJob(null)
        config.reporter?.log(TAG, " [exposed]  new cms paa ${prefetchJob?.hashCode()}")
    }

    override fun getType(): String {
        return "cms"
    }

    companion object {

        private const val TAG = "QcPaaCms"


        /**
         * Returns a result marked valid, using samples when the entry is missing, fails to decode
         * or yields no items.
         */
        fun parseCmsPaaData(provider: QcCmsPaaProvider, fetchConfig: PaaFetchConfig?): PaaResult {
            val config = provider.config
            config.reporter?.log(TAG, "start  parse cms paa data")
            val cmsPaaDataJson = getCMSService().getMultiDataConfig("cms_chat_native_welcome")
            var questionItems: List<QcRecommendItem> = emptyList()
            if (cmsPaaDataJson != null) {
                val cmsPaaData = runCatching {
                    JsonCodec.json().decodeFromJsonElement(CmsPaaData.serializer(), cmsPaaDataJson)
                }.onFailure {
                    config.reporter?.log(TAG, "fetchPaaListFromCms: $it")
                }.getOrNull()
                val qualifiedData = cmsPaaData?.pool ?: emptyList()
                // One random item per group, from at most three random groups
                val cmsItems = if (qualifiedData.isNotEmpty()) {
                    // Example: pool groups A, A, B, C, D give four groups of one random entry
                    // each; only three groups survive, so no two items come from one group.
                    qualifiedData.groupBy { it.groupKey }
                        .mapValues { it.value.shuffled().take(1) }.values.shuffled().take(3).flatten()
                } else {
                    emptyList<PoolItem>()
                }
                // Ids are positions 0 to 2 in the picked list, not positions in the pool.
                questionItems = cmsItems.mapIndexed { index, question ->
                    question.toItem(index.toString())
                }
            }
            if (questionItems.isEmpty()) {
                val sampleQuestions = SampleQuestions.getQuestions()
                val sampleItems = sampleQuestions.shuffled().take(3).map { question ->
                    question.toItem(sampleQuestions.indexOf(question).toString())
                }
                questionItems = sampleItems
            }
            config.reporter?.log(TAG, "finish  parse cms paa data")
            val data = PaaResult(
                source = QcPaaResultSourceType.CMS.typeValue,
                valid = true,
                scene = fetchConfig?.scene?.stringValue,
                paaData = questionItems
            )
            return data
        }

    }

}
