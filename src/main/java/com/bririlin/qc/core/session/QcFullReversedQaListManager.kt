/*
 * Manages a QA list that starts from the newest entries and pages back into older ones, on top of
 * QaListManager. loadQaItems runs loadMoreQAListActual on the Main dispatcher, which fetches a
 * page at the position and timestamp of the summary key, reverses it and merges it through
 * updateQaList. onListChanged then rebuilds that key from the new list and records the last item
 * as the current state. While a load runs, offset equals pageSize, and shouldLoadMore adds it to
 * the anchor index, so an in-flight load makes a further load less likely.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcSessionVModel
import com.bririlin.qc.core.qa.QcMutableQAState as QcQaController
import app.errors.ErrorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.chat.element.QcQaBean
import app.chat.model.ServiceHolder
import app.chat.model.SessionKey

class QcFullReversedQaListManager(
    scope: CoroutineScope,
    context: QaSessionContext,
) : QaListManager(scope, context) {

    /**
     * Set only in onListChanged, so the first load sends a null position and timestamp.
     */
    private var loadMoreKey: SessionSummary? = null

    @Volatile
    private var offset = 0

    /** 有没有更多数据，起始默认为true, 当请求有结果时更新false/true */
    private var hasMore = true

    private suspend fun loadMoreQAListActual(): QcSessionVModel.LoadListResult {
        val key = this.loadMoreKey
        // The requested page size is read from offset.
        offset = pageSize

        context.logger?.log(
            "QcSession",
            "QaListManager[] load more qa list min_timestamp=${key?.timestamp} min_pos=${key?.servicePagePosition}"
        )
        val result =
            ServiceHolder.getService().qaService.getOrSyncQAList(
                sessionKey = SessionKey(
                    bizId = context.biz.bizId,
                    sessionId = context.sessionId,
                ),
                pos = key?.servicePagePosition,
                timestamp = key?.timestamp,
                pageSize = offset,
            ).await()

        // A failed response keeps the previous hasMore, though the returned result still carries
        // the response's hasMore.
        if (result.success) {
            this.hasMore = result.hasMore
        }
        // The reversed page is merged as a non-forward load-more update; null data gives a loaded
        // size of 0.
        val updateResult = result.data?.reversed()?.let {
            updateQaList(
                QcSessionVModel.QAListUpdateTag.LOAD_MORE,
                id = key?.reqId,
                forward = false,
                freshData = it,
                isFromDb = false,
                isSelected = false,
            )
        }
        // Reset after the merge, so the enlarged threshold applies only while the request runs.
        offset = 0
        return QcSessionVModel.LoadListResult(
            success = result.success,
            reject = false,
            hasMore = result.hasMore,
            loadMoreDataSize = updateResult?.qaStateListSize ?: 0,
            sessionResource = result.sessionResource
        )
    }

    /**
     * A null afterId appends at the end; otherwise the QA goes after the item with that id.
     */
    override suspend fun sendQaToLast(qaController: QcQaController, afterId: String?) {
        if (afterId == null) {
            addQaImmediately(QcSessionVModel.QAListUpdateTag.SEND, qaController)
        } else {
            insertQaAfter(QcSessionVModel.QAListUpdateTag.SEND, qaController, afterId)
        }
    }

    override fun shouldLoadMore(
        sortByDesc: Boolean,
        indexId: String?,
        middleInt: Int
    ): Boolean {
        // A descending sort never triggers a load here.
        if (sortByDesc) {
            return false
        }
        if (!hasMore) {
            return false
        }
        // With no anchor id, a load is wanted only when the list is empty.
        if (indexId == null) {
            return qaList.isEmpty()
        }
        val index = qaList.indexOfFirst {
            it.data.requestId == indexId
        }
        if (index == -1) {
            return false
        }
        // E.g. an anchor at index 2 with middleInt 5 loads when idle (2 < 5), but not while a
        // 10-item page is loading (12 ≥ 5).
        return (index + offset) < middleInt
    }

    override suspend fun insertFreshData(
        tag: QcSessionVModel.QAListUpdateTag,
        bodyString: String?,
        sessionData: List<QcQaBean>
    ): Boolean {
        // Data from the database is merged with isFromDb true; the result is true only when at
        // least one QA was inserted.
        val result = updateQaList(
            tag = tag,
            id = null,
            forward = false,
            freshData = sessionData,
            isFromDb = true,
            isSelected = false,
        )
        return result.insertQaCount != 0
    }

    override suspend fun mergeFreshData(
        tag: QcSessionVModel.QAListUpdateTag,
        from: String?,
        sessionData: List<QcQaBean>?,
        syncLimitQuestionIds: Set<String>?
    ): Boolean {
        if (sessionData == null) return false
        // syncLimitQuestionIds is forwarded as needUpdateSendingIds.
        val result = updateQaList(
            tag = tag,
            id = null,
            forward = false,
            freshData = sessionData,
            isFromDb = false,
            isSelected = false,
            needUpdateSendingIds = syncLimitQuestionIds,
        )
        return result.insertQaCount != 0
    }

    override suspend fun removeQaItem(qaId: String?, tag: QcSessionVModel.QAListUpdateTag): Boolean {
        // Removal only logs an error and reports false.
        ErrorLogger.INSTANCE.onError("not support", null)
        return false
    }

    /**
     * The list holds the newest QAs and grows backward, so a null [qaPos] (the newest page) is
     * already shown; otherwise older pages are loaded until the QA at [qaPos] is in the list.
     * False when no older page holds it or a load fails.
     */
    override suspend fun jumpToTarget(qaPos: String?, tag: QcSessionVModel.QAListUpdateTag): Boolean {
        qaPos ?: return true
        while (qaList.none { it.data.servicePagePos == qaPos }) {
            if (!hasMore) return false
            val result = loadQaItems(false)
            if (!result.success) return false
        }
        return true
    }

    override suspend fun loadQaItems(onlySyncList: Boolean): QcSessionVModel.LoadListResult {
        // Sync-only requests report success with hasMore false and never call the service.
        if (onlySyncList) {
            return QcSessionVModel.LoadListResult(success = true, reject = false, hasMore = false)
        }
        // The caller suspends until the load on the scope's Main dispatcher finishes.
        return scope.async(Dispatchers.Main) {
            loadMoreQAListActual()
        }.await()
    }

    override fun onItemRemoved(qaController: QcQaController) {
        // 先对比最后一条qa的时间，若>，则直接加到list尾部
        val lastRequestTime = (qaController.data.serviceCreateTimestamp ?: qaController.data.localCreateTimestamp ).let {
            it ?: 0L
        }
        val lastQaTime = qaList.lastOrNull()?.data?.serviceCreateTimestamp ?: qaList.lastOrNull()?.data?.localCreateTimestamp
        // On an empty list the bound is Long.MAX_VALUE, so nothing is appended; e.g. time 100
        // after a last QA at 90 is appended.
        if (lastRequestTime > (lastQaTime ?: Long.MAX_VALUE)) {
            addQaImmediately(
                QcSessionVModel.QAListUpdateTag.SEND_INSERT,
                qaController
            )
            return
        } else {
            // 找到第一条qa的时间
            val firstQaTime = qaList.firstOrNull()?.data?.serviceCreateTimestamp?: qaList.firstOrNull()?.data?.localCreateTimestamp
            // 晚于第一条qa时插入列表
            if (lastRequestTime > (firstQaTime ?: Long.MAX_VALUE)) {
                // E.g. time 50 with the first QA at 20 and the last at 90 lands here.
                insertQaImmediately(
                    QcSessionVModel.QAListUpdateTag.SEND_INSERT,
                    qaController
                )
            } else {
                // Reached for times at or before the first QA and for every empty list; the QA is
                // then only logged.
                logger?.log("QcFullReversedQaLM", "${qaController.requestId} onIndependentQaInsert fail!! qaTime < firstTime, $lastRequestTime ${firstQaTime ?: Long.MAX_VALUE} ")
            }
        }

    }

    override fun onListChanged(oldList: List<QcQAUIState>, newList: List<QcQAUIState>) {
        super.onListChanged(oldList, newList)
        // Rebuilds the paging key from the updated list so the next load continues from it.
        loadMoreKey = qaList.buildSummary()
        context.logger?.log(
            "QcSession", "[${logTag}] update load more key ${loadMoreKey}"
        )
        val curQaState = qaList.lastOrNull()
        // The current state follows the last item and is null when the list is empty.
        currentState = curQaState
    }
}
