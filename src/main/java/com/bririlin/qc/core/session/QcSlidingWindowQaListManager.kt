/*
 * Keeps a bounded, scrollable window of QA items for one session and pages newer and older pages
 * from the QA service as the user nears either end. Each load records requestVersion before it
 * suspends and drops its result if a jump has bumped the version in the meantime. hasMoreForward
 * and hasMoreBackward, plus the page counts of loads in flight, gate shouldLoadMore, which stays
 * false until mergeFreshData has set hasInitialized. When the window grows past maxCacheSize, half
 * of it is trimmed and the trimmed direction is marked pageable again. The base-class list
 * callbacks keep currentState on the newest item.
 */
package com.bririlin.qc.core.session

import app.chat.element.QcQaBean
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcSessionVModel.LoadListResult
import com.bririlin.qc.api.QcSessionVModel.QAListUpdateTag
import com.bririlin.qc.core.qa.QcMutableQAState as QcQaController
import app.errors.ErrorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import app.chat.model.SessionKey
import app.chat.model.ServiceHolder

internal class QcSlidingWindowQaListManager(scope: CoroutineScope,
    context: QaSessionContext
) : QaListManager(scope, context) {

    // Bumped after every jump; load results started under an older version are dropped
    private var requestVersion = 0
    /**
     * pageSize while a forward load is in flight and 0 otherwise; shouldLoadMore counts it as
     * items already on the way, so a second load is not started too early.
     */
    @Volatile
    private var forwardLoadCount = 0
    /**
     * Backward counterpart of forwardLoadCount, set and cleared the same way by loadMoreBackward.
     */
    @Volatile
    private var backwardLoadCount = 0

    /**
     * When qaList grows past this size after a load or a non-send add, half of the list is
     * trimmed.
     */
    private var maxCacheSize = 512

    /**
     * Set only by mergeFreshData, including when it gets a null list; until then shouldLoadMore
     * never allows paging.
     */
    private var hasInitialized = false

    /**
     * A null argument keeps the current cap, which starts at 512.
     */
    fun setMaxCacheSize(maxCacheSize : Int?){
        maxCacheSize?.let {
            this.maxCacheSize = maxCacheSize
        }
    }
    private var hasMoreForward = true
    private var hasMoreBackward = true

    /**
     * A null requestId always ends in false: a non-empty list returns at once, and an empty list
     * gives index -1. Forward case: items from the target to the tail plus the pending forward
     * count must be below spacePairCount. For example, size 40, target at 30, nothing pending,
     * spacePairCount 15 gives 10 < 15, so a load is allowed; with 20 pending it gives 30, so none
     * is started. Backward case: the items before the target plus the pending backward count are
     * compared the same way.
     */
    override fun shouldLoadMore(forwardLoad: Boolean, requestId: String?, spacePairCount: Int): Boolean {
        if (requestId == null && qaList.isNotEmpty()){
            return false
        }
        if (!hasInitialized){
            return false
        }
        val targetIndex = qaList.indexOfFirst { it.data.requestId == requestId }
        if (targetIndex == -1){
            return false
        }
        if (forwardLoad){
            if (!hasMoreForward){
                return false
            }
            if (qaList.size - targetIndex + forwardLoadCount >= spacePairCount){
                return false
            }
        }else{
            if (!hasMoreBackward){
                return false
            }
            if (targetIndex + backwardLoadCount >= spacePairCount){
                return false
            }
        }
        return true
    }

    /**
     * Fetches the page after the newest item in ascending order and merges it at the tail. Its
     * anchor is the newest non-empty topicId together with the newest timestamp, taking the
     * service time over the local one. An empty list, or a list with no timestamp at all, gets no
     * request and returns reject with hasMore true.
     */
    private suspend fun loadMoreForward(): LoadListResult {
        val fallbackOffset = pageSize
        val rVersion = requestVersion
        // The tail id is taken before suspending, so hasMoreForward is updated only if no item was
        // appended at the tail while the request ran.
        val topRequestId = qaList.lastOrNull()?.requestId
        forwardLoadCount = fallbackOffset
        val request = qaList.run {
            var pos: String? = null
            var timestamp: Long? = null
            if (isNotEmpty()){
                val latestRealPos = qaList.lastOrNull { !it.data.topicId.isNullOrEmpty() }?.data?.topicId
                val latestTimestamp = qaList.lastOrNull {
                    it.data.localCreateTimestamp != null || it.data.serviceCreateTimestamp != null
                }?.let { it.data.serviceCreateTimestamp ?: it.data.localCreateTimestamp }
                pos = latestRealPos
                timestamp = latestTimestamp
                if (timestamp != null){
                    // With no topicId anywhere in the list, the position is sent as an empty
                    // string; only the timestamp then anchors the page.
                    SessionSummary(qaList.lastOrNull()?.requestId, pos?:"", timestamp)
                }else{
                    null
                }
            }else{
                null
            }
        }

        return if (request == null){
            LoadListResult(
                success = false,
                loadMoreDataSize = 0,
                reject = true,
                hasMore = true
            )
        }else {
            val serviceResult = ServiceHolder.getService().qaService.getOrSyncQAList(
                sessionKey = SessionKey(sessionId = context.sessionId, bizId = context.biz.bizId),
                pos = request.servicePagePosition,
                timestamp = request.timestamp,
                pageSize = fallbackOffset,
                ascending = true).await()
            // A jump finished while this request was suspended, so the page belongs to a list that
            // has been replaced and is not merged.
            if (requestVersion != rVersion){
                LoadListResult(
                    success = false,
                    loadMoreDataSize = 0,
                    reject = true,
                    hasMore = true
                )
            }else {
                if (serviceResult.success) {
                    if (topRequestId == qaList.lastOrNull()?.requestId) {
                        logger?.log("QcQaList", "forward pos:${request} hasMore:${serviceResult.hasMore} dataSize:${serviceResult.data?.size}")
                        hasMoreForward = serviceResult.hasMore
                    }
                }
                val qaUpdateResult = serviceResult.data?.let {
                    updateQaList(
                        tag = QAListUpdateTag.LOAD_MORE,
                        id = request.reqId,
                        forward = true,
                        freshData = it,
                        isFromDb = false,
                        isSelected = serviceResult.success && !hasMoreForward
                    )
                }
                // The pending count is cleared after the merge, so shouldLoadMore now sees the
                // real list size.
                forwardLoadCount = 0
                if (qaList.size > maxCacheSize) {
                    // Half of the window is dropped, for example 300 items from a list of 600 with
                    // the default cap of 512. Items can then be loaded again in the backward
                    // direction, so backward paging is turned back on.
                    decrementQaList(false, qaList.size / 2)
                    hasMoreBackward = true
                }
                LoadListResult(
                    success = serviceResult.success,
                    loadMoreDataSize = qaUpdateResult?.qaStateListSize?:0,
                    reject = false,
                    hasMore = serviceResult.hasMore,
                    sessionResource = serviceResult.sessionResource
                )
            }
        }
    }

    /**
     * Mirror of loadMoreForward for older data. The anchor comes from buildSummary, and the page
     * is asked for in descending order, so it is reversed to oldest-first before it is merged.
     */
    private suspend fun loadMoreBackward(): LoadListResult {
        val fallbackOffset = pageSize
        val rVersion = requestVersion
        val topRequestId = qaList.lastOrNull()?.requestId
        backwardLoadCount = fallbackOffset
        val request = qaList.buildSummary()
        return if (request == null){
            LoadListResult(
                success = false,
                loadMoreDataSize = 0,
                reject = true,
                hasMore = true
            )
        }else {
            val serviceResult = ServiceHolder.getService().qaService.getOrSyncQAList(
                sessionKey = SessionKey(sessionId = context.sessionId, bizId = context.biz.bizId),
                pos = request.servicePagePosition,
                timestamp = request.timestamp,
                pageSize = fallbackOffset,
                ascending = false).await()
            if (requestVersion != rVersion){
                LoadListResult(
                    success = false,
                    loadMoreDataSize = 0,
                    reject = true,
                    hasMore = true
                )
            }else {
                if (serviceResult.success) {
                    // As in the forward load, the backward flag is updated only when the tail did
                    // not change during the request.
                    if (topRequestId == qaList.lastOrNull()?.requestId) {
                        logger?.log("QcQaList", "backward pos:${request} hasMore:${serviceResult.hasMore} dataSize:${serviceResult.data?.size}")
                        hasMoreBackward = serviceResult.hasMore
                    }
                }
                val qaUpdateResult = serviceResult.data?.let {
                    updateQaList(
                        tag = QAListUpdateTag.LOAD_MORE,
                        id = request.reqId,
                        forward = false,
                        freshData = it.reversed(),
                        isFromDb = false,
                        isSelected = serviceResult.success && request.servicePagePosition == null
                    )
                }
                backwardLoadCount = 0
                if (qaList.size > maxCacheSize) {
                    // Trims from the other end of the list than the forward load does, and then
                    // turns forward paging back on.
                    decrementQaList(true, qaList.size / 2)
                    hasMoreForward = true
                }
                LoadListResult(
                    success = serviceResult.success,
                    loadMoreDataSize = qaUpdateResult?.qaStateListSize?:0,
                    reject = false,
                    hasMore = serviceResult.hasMore,
                    sessionResource = serviceResult.sessionResource
                )
            }
        }
    }

    /**
     * Sends the call to the forward or backward loader. Each loader sets its own pending count, so
     * the two directions can run at the same time.
     */
    override suspend fun loadQaItems(
        forwardLoad: Boolean
    ): LoadListResult {
        return if (forwardLoad){
            loadMoreForward()
        }else{
            loadMoreBackward()
        }
    }

    /**
     * Replaces the whole window with data around qaPos, or with the latest page when qaPos is
     * null. It returns true only if new data replaced the list. Because the version is bumped at
     * the end, loads that were in flight during the jump throw away their results.
     */
    override suspend fun jumpToTarget(
        qaPos: String?,
        tag: QAListUpdateTag
    ): Boolean {
        logger?.log("QcQaList", "jump to target $qaPos tag:$tag")
        val service = ServiceHolder.getService().qaService
        val sessionKey = SessionKey(sessionId = context.sessionId, bizId = context.biz.bizId)
        val fallbackOffset = pageSize
        return coroutineScope {
                var combinationList: List<QcQaBean>? = null
                if (qaPos != null){
                    // This ascending request fetches the items after qaPos, and its hasMore sets
                    // hasMoreForward.
                    val backwardTask = service.getOrSyncQAList(
                        sessionKey = sessionKey,
                        pos = qaPos,
                        timestamp = null,
                        pageSize = fallbackOffset,
                        clearMsg = true,
                        ascending = true
                    )
                    // This descending request fetches the items before qaPos, and its hasMore sets
                    // hasMoreBackward.
                    val forwardTask = service.getOrSyncQAList(
                        sessionKey = sessionKey,
                        pos = qaPos,
                        timestamp = null,
                        pageSize = fallbackOffset,
                        clearMsg = true,
                        ascending = false
                    )
                    // Both requests run at the same time. getCompleted below is only reached once
                    // both are done.
                    awaitAll(forwardTask, backwardTask)
                    val forwardList: List<QcQaBean>?
                    val backwardList: List<QcQaBean>?
                    forwardList = forwardTask.getCompleted().data
                        ?.takeIf { forwardTask.getCompleted().success }
                        ?.toMutableList()?.apply {
                        // The entry at qaPos is removed from the descending page before the two
                        // pages are joined.
                        val removeIndex = indexOfFirst { it.pos == qaPos }
                        if (removeIndex != -1) {
                            removeAt(removeIndex)
                        }
                    }
                    backwardList = backwardTask.getCompleted().data
                        ?.takeIf { backwardTask.getCompleted().success }
                    // A failed side is treated as having more, so paging in that direction can
                    // still be tried later.
                    hasMoreBackward = if (forwardTask.getCompleted().success){
                        forwardTask.getCompleted().hasMore
                    }else{
                        true
                    }
                    hasMoreForward = if (backwardTask.getCompleted().success){
                        backwardTask.getCompleted().hasMore
                    }else{
                        true
                    }
                    if (forwardList != null || backwardList != null) {
                        // The descending page is reversed and put in front of the ascending page,
                        // which gives one oldest-to-newest list. If only one side succeeded, only
                        // that side is used.
                        combinationList = (forwardList?.reversed() ?: emptyList()) + (backwardList
                            ?: emptyList())
                    }
                }else{
                    // With no target, only the newest page is fetched, in descending order.
                    // hasMoreForward is left unchanged.
                    val backwardTask = service.getOrSyncQAList(
                        sessionKey = sessionKey,
                        pos = null,
                        timestamp = null,
                        pageSize = fallbackOffset,
                        ascending = false
                    ).await()
                    if (backwardTask.success){
                        hasMoreBackward = backwardTask.hasMore
                        combinationList = backwardTask.data?.reversed()
                    }else{
                        hasMoreBackward = true
                    }
                }

                var replacedResult = false
                if (combinationList == null) {
                    // No data from either request: the state tag is notified of the error and the
                    // list is left as it was.
                    notifyStateTag(tag, "jump target error", "获取消息出错")
                }else {
                    replacedResult = true
                    refreshQaList(
                        tag = tag,
                        freshData = combinationList
                    )
                }
                // This is bumped after the refresh, even on failure, so any load that captured the
                // old version while this jump awaited is discarded on return; their pending
                // page counts are dropped with them.
                requestVersion ++
                forwardLoadCount = 0
                // The pending counts are cleared along with the version bump, so shouldLoadMore
                // does not wait for loads whose results will be dropped.
                backwardLoadCount = 0
                replacedResult
            }
    }

    /**
     * 不考虑对原list的依赖，直接全量更新列表
     */
    override suspend fun insertFreshData(tag: QAListUpdateTag, cursor: String?, list: List<QcQaBean>): Boolean {
        // Marked as coming from the database and selected. Returns true only when at least one QA
        // was inserted.
        val updateResult = updateQaList(
            tag = tag,
            id = null,
            forward = false,
            freshData = list,
            isFromDb = true,
            isSelected = true
        )
        // With no cursor, no newer data is expected, so forward paging stops.
        if (cursor == null){
            hasMoreForward = false
        }
        return updateResult.insertQaCount != 0
    }

    /**
     * 以原列表为基础，增量更新数据
     */
    override suspend fun mergeFreshData(tag: QAListUpdateTag, cursor: String?, list: List<QcQaBean>?, newRequestIds: Set<String>?): Boolean {
        // Initialization counts as done even when there is no data, so later paging is not blocked
        // forever.
        if (list == null) {
            hasInitialized = true
            return false
        }
        val updateResult = updateQaList(
            tag = tag,
            id = null,
            forward = false,
            freshData = list,
            isFromDb = false,
            isSelected = true,
            needUpdateSendingIds = newRequestIds
        )
        /**
         * 非游标式查询
         * 表示从最新记录开始查询
         * 下拉加载更多可以放心加载
         */
        if (cursor == null){
            hasMoreBackward = true
            // Forward paging stops only if the newest merged item is the current state, which
            // means the window already reaches the latest QA.
            if (currentState?.requestId == list.lastOrNull()?.requestId){
                logger?.log("QcQaList", "init from remote pos:$cursor set forward has more = false")
                hasMoreForward = false
            }
        }
        hasInitialized = true
        return updateResult.insertQaCount != 0
    }

    /**
     * Makes the new tail the current state when it has the same requestId, or when its numeric
     * topicId is higher. When topicId is not numeric, the current side falls back to
     * localCreateTimestamp or 1, and the new side falls back to 0. For example, current "100"
     * against new tail "120" switches; a new tail with topicId "abc" never does.
     */
    override fun onListChanging(
        oldList: List<QcQaController>,
        newList: List<QcQaController>
    ) {
        super.onListChanging(oldList, newList)
        val requestId = newList.lastOrNull()?.requestId
        if (requestId == currentState?.requestId){
            currentState?.release()
            currentState = newList.lastOrNull()
        }else{
            val compareState = newList.lastOrNull() ?: return
            val currentTimestamp = currentState?.data?.topicId?.toLongOrNull() ?: (currentState?.data?.localCreateTimestamp ?: 1L)
            val compareTimestamp = compareState.data.topicId?.toLongOrNull() ?: 0
            if (currentTimestamp < compareTimestamp){
                currentState?.release()
                currentState = compareState
            }
        }
    }

    /**
     * In both branches, state becomes currentState exactly when it ends up as the last item of the
     * new list.
     */
    override fun onItemPositioned(
        state: QcQaController,
        oldList: List<QcQAUIState>,
        newList: List<QcQAUIState>
    ) {
        super.onItemPositioned(state, oldList, newList)
        if (oldList.lastOrNull() == currentState){
            if (newList.lastOrNull() == state){
                currentState?.releaseStateIfUnused(false)
                currentState = state
            }
        }else if (newList.lastOrNull() == state){
            currentState?.releaseStateIfUnused(false)
            currentState = state
        }
    }

    override fun onItemReplacedInPlace(
        state: QcQaController,
        replaceId: String,
        oldList: List<QcQaController>,
        newList: List<QcQaController>
    ) {
        super.onItemReplacedInPlace(state, replaceId, oldList, newList)
        // Only a replacement of the current item moves currentState to the new instance.
        if (replaceId == currentState?.data?.requestId){
            currentState?.releaseStateIfUnused(false)
            currentState = state
        }
    }

    override fun onItemReplacedAtTail(
        state: QcQaController,
        replaceId: String,
        oldList: List<QcQaController>,
        newList: List<QcQaController>
    ) {
        // A replacement at the tail always becomes the current state.
        super.onItemReplacedAtTail(state, replaceId, oldList, newList)
        currentState?.releaseStateIfUnused(false)
        currentState = state
    }

    override fun onItemAdded(
        state: QcQaController, oldList: List<QcQAUIState>, newList: List<QcQAUIState>,
        fromSend: Boolean
    ) {
        super.onItemAdded(state, oldList, newList, fromSend)
        // Adds that come from sending are not trimmed here.
        if (fromSend){
            return
        }
        if (qaList.size > maxCacheSize) {
            decrementQaList(false, qaList.size / 2)
            hasMoreBackward = true
        }
    }

    override fun onItemsRemoved(
        ids: List<String>,
        oldList: List<QcQaController>,
        newList: List<QcQaController>
    ) {
        super.onItemsRemoved(ids, oldList, newList)
        // If the removed items included the old tail that was current, the new tail takes its
        // place. On an empty list this can be null.
        if (oldList.lastOrNull() == currentState){
            currentState?.releaseStateIfUnused(false)
            currentState = newList.lastOrNull()
        }
    }

    /**
     * Takes the QA of request id [qaId] out of the window; false when it is not in the window.
     */
    override suspend fun removeQaItem(qaId: String?, tag: QAListUpdateTag): Boolean {
        getQaItemById(qaId) ?: return false
        removeQaItems(tag, listOf(qaId!!))
        return true
    }

    /**
     * Puts a QA back into the window based on its time. An empty list just adds it. A duplicate
     * requestId is logged and skipped. A QA newer than currentState is appended. A QA strictly
     * between the first and last item times is inserted. Anything else is logged and dropped.
     * Example: first 100 and last 500 accept 300, but 500 itself is rejected.
     */
    override fun onItemRemoved(qa: QcQaController) {
        if (qaList.isEmpty()){
            addQaImmediately(QAListUpdateTag.SEND_INSERT, qa)
            return
        }
        val insertQaData = qaList.firstOrNull { it.requestId == qa.requestId }
        if (insertQaData != null) {
            logger?.log(
                "QcFullReversedQaLM",
                "${qa.data.requestId} insertQaImmediately fail, because repeat data!"
            )
            return
        }
        val insertTime = qa.data.serviceCreateTimestamp ?: qa.data.localCreateTimestamp ?: 0L
        currentState?.let {current->
            val currentTime = current.data?.serviceCreateTimestamp ?: (current.data?.localCreateTimestamp?: Long.MAX_VALUE)
            if (insertTime > currentTime){
                addQaImmediately(QAListUpdateTag.SEND_INSERT, qa)
                return
            }
        }
        val compareFirst = qaList.firstOrNull()?.data?.serviceCreateTimestamp?: (qaList.firstOrNull()?.data?.localCreateTimestamp ?: Long.MAX_VALUE)
        val compareLast = qaList.lastOrNull()?.data?.serviceCreateTimestamp?: (qaList.lastOrNull()?.data?.localCreateTimestamp ?: Long.MAX_VALUE)
        if (insertTime > compareFirst && insertTime < compareLast){
            insertQaImmediately(QAListUpdateTag.SEND_INSERT, qa)
        }else{
            logger?.log(
                "QcFullReversedQaLM",
                "${qa.data.requestId} insertQaImmediately fail!! time not match, ${insertTime} ${compareFirst} ${compareLast}"
            )
        }
    }

    /**
     * Puts a newly sent QA at the newest end of the list. If currentState is not in the window,
     * the user has paged away from the latest data, so the window first jumps back to the newest
     * page.
     */
    override suspend fun sendQaToLast(stateController: QcQaController, targetId: String?) {
        if (qaList.isEmpty()){
            if (targetId == null){
                addQaImmediately(QAListUpdateTag.SEND, stateController)
            }else{
                replaceQaItemAtTail(QAListUpdateTag.SEND, stateController, targetId)
            }
            return
        }
        // currentState is missing or has been trimmed out of the list, so the tail here is not the
        // latest QA.
        if (!(currentState != null && qaList.contains(currentState))){
            val remove = jumpToTarget(null, QAListUpdateTag.REFRESH_WITH_SENDING)
            // The refresh failed, so the send is not placed and an error is reported.
            if (!remove){
                ErrorLogger.INSTANCE.onError("jump target error", null)
                return
            }
            val lastQaState = qaList.lastOrNull()
            // The refreshed page does not include this QA yet, so it is added or replaces targetId
            // at the tail.
            if (lastQaState?.requestId != stateController.requestId){
                if (targetId == null){
                    addQaImmediately(QAListUpdateTag.SEND, stateController)
                }else{
                    replaceQaItemAtTail(QAListUpdateTag.SEND, stateController, targetId)
                }
                return
            }else{
                // The refreshed page already ends with this QA: that instance becomes current and
                // gets the send task, and the separate targetId item is deleted.
                currentState = lastQaState
                lastQaState.attachSendTask()
                if (targetId != null){
                    removeQaItems(QAListUpdateTag.DELETE, listOf(targetId))
                }
                return
            }
        }else{
            // The window already holds the latest data, so the QA is added directly or replaces
            // targetId at the tail.
            if (targetId == null){
                addQaImmediately(QAListUpdateTag.SEND, stateController)
            }else{
                replaceQaItemAtTail(QAListUpdateTag.SEND, stateController, targetId)
            }
        }
    }
}
