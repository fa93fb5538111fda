/*
 * Loads reading history for display, combining local history records with AI history fetched from
 * the network and passing each stage to the caller's callbacks on the main dispatcher. When AI is
 * off, only the local list is merged, delivered and returned. Otherwise an optional first render
 * is built from the AI cache plus local history. Then the AI request runs under a timeout, its
 * result is stored in the background, and a date-grouped timeline is built from the cache store.
 * That timeline is delivered with a QUERY_WHERE that reflects whether the AI request returned,
 * failed or was still loading.
 */
package com.bririlin.novelsdk.kmp.history.data

import aistate.AiHistoryState
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.bririlin.novelsdk.kmp.net.KMPNovelNetRequestManager
import history.BookHistoryDates
import historytime.HistoryTimeLineHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime
import app.log.DelegatingLogger
import app.log.FallbackDelegatingLogger

internal class LoadDataBlock(
    private val manager: HistoryDataManager,
    private val isIgnoreAi: Boolean,
    private val showFirstRenderByCache: Boolean,
    private val queryBlock: ((HistoryDataManager.QUERY_WHERE, List<LocalBookHistoryModel>) -> Unit)?,
    private val suspendQueryBlock: (suspend (HistoryDataManager.QUERY_WHERE, List<LocalBookHistoryModel>) -> Unit)?,
    private val useAICache: Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope): List<LocalBookHistoryModel> {
        val localHistoryJob = manager.createLocalHistoryJob(scope)
        // AI history is used only when it is globally enabled and this instance was not told to
        // ignore it; the manager is told the outcome before any loading starts.
        val isAiSwitchOn = BookHistoryDates.isAiEnabled() && !isIgnoreAi
        manager.setAiEnabled(isAiSwitchOn)

        // With AI off, nothing is read from or written to the cache store, and the caller gets
        // exactly one callback.
        if (!isAiSwitchOn) {
            val jobLocalDefer = fetchBookHistory(localHistoryJob)
            val jobLocalresult = manager.mergeAndSort(jobLocalDefer)
            switchMainInvoke(
                suspendQueryBlock,
                queryBlock,
                HistoryDataManager.QUERY_WHERE.QUERY_FORM_NET_NORMAL,
                jobLocalresult
            )
            return jobLocalresult
        }

        if (showFirstRenderByCache) {
            // When the AI cache is not used, the cache list is empty and the flag is false, so
            // buildTimeLineList keeps every local entry.
            val cachePair: Pair<List<LocalBookHistoryModel>?, Boolean> = if (useAICache) {
                manager.aiCache().get()
            } else {
                null to false
            }
            val jobs = cachePair.first ?: emptyList()
            manager.cacheStore().setList(jobs)

            // Awaiting the same Deferred again returns its already computed result rather than
            // loading the history a second time.
            manager.cacheStore().replace(
                getLocalBookHistoryCache(localHistoryJob)
            )

            // First render: local history merged with the cached AI history
            val cacheRenderList = buildTimeLineList(
                getLocalBookHistoryCache(localHistoryJob),
                jobs,
                cachePair.second
            ) { }
            switchMainInvoke(
                suspendQueryBlock,
                queryBlock,
                HistoryDataManager.QUERY_WHERE.QUERY_FROM_CACHE,
                manager.mergeAndSort(cacheRenderList)
            )
        }

        // The Ref holders let loadAiHistory write the success flag and the AI state back to this
        // method.
        val isAiJobReturn = Ref.BooleanRef()
        val aiState = Ref.ObjectRef<AiHistoryState>()
        aiState.element = AiHistoryState.initial()
        val jobAiResult = loadAiHistory(scope, manager, isAiJobReturn, aiState)
        // A repeated request delivers an empty list through the plain callback only, called
        // directly rather than on the main dispatcher, and stops before anything is stored or
        // rendered.
        if (aiState.element == AiHistoryState.repeated()) {
            queryBlock?.invoke(HistoryDataManager.QUERY_WHERE.QUERY_FROM_REPEAT, emptyList())
            return emptyList()
        }

        KMPNovelNetRequestManager
        FallbackDelegatingLogger.log("dev_http", "loadData historyList load:")
        DelegatingLogger.log("dev_http", "loadData historyList load:")
        // Storing runs concurrently and is not awaited, so the timeline below is built without
        // waiting for the store to finish.
        scope.async {
            manager.storeAiHistory(isAiJobReturn.element, jobAiResult)
        }

        manager.cacheStore().replace(
            getLocalBookHistoryCache(localHistoryJob)
        )
        val cacheList = manager.cacheStore().getList()
        val hasMore = manager.hasMoreData()
        // Every entry placed in the timeline is marked as shown in the cache store.
        val renderList = buildTimeLineList(cacheList, jobAiResult, hasMore) {
            manager.cacheStore().markShown(it)
        }
        manager.cacheStore().setAiList(jobAiResult)
        // The day of the last rendered entry is kept, so a later timeline that starts on the same
        // day gets no second header.
        manager.setLastGroupDate(HistoryTimeLineHelper.toLocalDate(renderList.lastOrNull()?.updateTime))

        // The AI request returned, so the result goes out as QUERY_FORM_NET_NORMAL; if it did not
        // return, it goes out as QUERY_FORM_NET_NO_NET. If AI was still loading, the result goes
        // out as QUERY_FORM_NET_FAIL.
        if (!manager.isAiLoading()) {
            val result = manager.mergeAndSort(renderList)
            if (isAiJobReturn.element) {
                switchMainInvoke(
                    suspendQueryBlock,
                    queryBlock,
                    HistoryDataManager.QUERY_WHERE.QUERY_FORM_NET_NORMAL,
                    result
                )
                return result
            }
            switchMainInvoke(
                suspendQueryBlock,
                queryBlock,
                HistoryDataManager.QUERY_WHERE.QUERY_FORM_NET_NO_NET,
                result
            )
            return result
        }
        val result = manager.mergeAndSort(renderList)
        switchMainInvoke(
            suspendQueryBlock,
            queryBlock,
            HistoryDataManager.QUERY_WHERE.QUERY_FORM_NET_FAIL,
            result
        )
        return result
    }

    // Sorts both lists together and inserts a date item before each new day.
    // Entries older than the last item of boundaryList are skipped when useLastTime is set.
    private inline fun buildTimeLineList(
        firstList: List<LocalBookHistoryModel>,
        boundaryList: List<LocalBookHistoryModel>,
        useLastTime: Boolean,
        onItemAdded: (LocalBookHistoryModel) -> Unit
    ): List<LocalBookHistoryModel> {
        val merged = ArrayList<LocalBookHistoryModel>()
        merged.addAll(firstList)
        merged.addAll(boundaryList)
        // Both lists are sorted as one list, so local and AI entries sit side by side in the
        // manager's comparator order.
        merged.sortWith(manager.historyComparator())
        val helper = HistoryTimeLineHelper
        val lastDate = manager.lastGroupDate()
        val result = ArrayList<LocalBookHistoryModel>()
        val boundary = helper.createDateModel()
        // With useLastTime false, the boundary is 0, so every entry passes the filter; for
        // example, entries at times 500 and 2000 are both kept.
        boundaryList.lastOrNull()?.let { last ->
            if (useLastTime) {
                boundary.updateTime = last.updateTime
            } else {
                boundary.updateTime = 0L
            }
            boundary.dateTitle = Instant.fromEpochMilliseconds(boundary.updateTime)
                .toLocalDateTime(helper.timeZone()).date.toString()
        }
        val first = merged.firstOrNull()
        val firstDate = if (first != null) {
            Instant.fromEpochMilliseconds(first.updateTime).toLocalDateTime(helper.timeZone()).date
        } else {
            null
        }
        // A header is added only for a non-empty list, and only when the first entry's day differs
        // from the day stored by an earlier build. Days are compared through their string forms.
        if ((lastDate == null || firstDate?.toString() != lastDate.toString()) && first != null) {
            helper.createHeaderModel(first)?.let { result.add(it) }
        }
        // Tracking starts at the first entry's day, so entries on that day get no extra date item;
        // a new date item is emitted only when the day changes.
        var currentDate: LocalDate? = firstDate
        val today = Instant.fromEpochMilliseconds(Clock2.current().epochMillis())
            .toLocalDateTime(helper.timeZone()).date
        for (item in merged) {
            if (item.updateTime >= boundary.updateTime) {
                val itemDate = Instant.fromEpochMilliseconds(item.updateTime)
                    .toLocalDateTime(helper.timeZone()).date
                if (currentDate.toString() != itemDate.toString()) {
                    val dateModel = helper.createDateModel()
                    dateModel.updateTime = item.updateTime
                    dateModel.dateTitle = helper.formatDateTitle(itemDate, today)
                    result.add(dateModel)
                    currentDate = itemDate
                }
                // The entry itself is changed, so callers' models are marked as book rows.
                item.itemType = "history_book"
                result.add(item)
                onItemAdded(item)
            }
        }
        return result
    }

    private suspend fun fetchBookHistory(job: Deferred<List<LocalBookHistoryModel>>): List<LocalBookHistoryModel> {
        return manager.getBookHistoryForJob(job)
    }

    private suspend fun loadAiHistory(
        scope: CoroutineScope,
        manager: HistoryDataManager,
        isAiJobSuccess: Ref.BooleanRef,
        aiState: Ref.ObjectRef<AiHistoryState>
    ): List<LocalBookHistoryModel> {
        // If an AI load is already in progress, no second request is started and the result is
        // empty.
        if (manager.isAiLoading()) return emptyList()
        val job = scope.async {
            manager.fetchAiRemoteHistory()
        }
        // When the time limit passes, the list is empty and the success flag is left as it was.
        val list = withTimeoutOrNull(manager.aiTimeoutMs()) {
            manager.aiTimeInList(job, isAiJobSuccess, aiState)
        } ?: emptyList()
        // The timeout flag is set whenever the success flag is false, whether the wait timed out
        // or aiTimeInList finished without marking success.
        if (!isAiJobSuccess.element) {
            manager.setAiRequestTimeout(true)
        }
        return list
    }

    private suspend fun getLocalBookHistoryCache(job: Deferred<List<LocalBookHistoryModel>>): List<LocalBookHistoryModel> {
        return job.await()
    }

    private suspend fun switchMainInvoke(
        block: (suspend (HistoryDataManager.QUERY_WHERE, List<LocalBookHistoryModel>) -> Unit)?,
        callback: ((HistoryDataManager.QUERY_WHERE, List<LocalBookHistoryModel>) -> Unit)?,
        where: HistoryDataManager.QUERY_WHERE,
        list: List<LocalBookHistoryModel>
    ) {
        // Both callbacks receive the same QUERY_WHERE and list on the main dispatcher, the suspend
        // one first.
        withContext(Dispatchers.Main) {
            block?.invoke(where, list)
            callback?.invoke(where, list)
        }
    }
}
