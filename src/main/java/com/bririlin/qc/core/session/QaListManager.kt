/*
 * Keeps an ordered list of QA state controllers together with a map from requestId to controller,
 * and changes both only while holding one lock. Each mutator copies the old list, changes the list
 * and map, and calls its subclass hook inside the lock. Then, outside the lock, it passes the old
 * and new lists to onListChanged and to the listener, and releases the controllers that were
 * dropped. Subclasses decide paging and loading through the abstract methods and reshape the list
 * through the protected mutators. currentState is exempt from release wherever release is called
 * with exceptCurrent set to true.
 */
package com.bririlin.qc.core.session

import app.chat.element.QcQaBean
import app.chat.model.ServiceHolder
import app.chat.model.Session2
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcQAUnit
import com.bririlin.qc.api.QcSessionVModel.LoadListResult
import com.bririlin.qc.api.QcSessionVModel.QAListUpdateTag
import com.bririlin.qc.core.qa.QaSessionHolder
import com.bririlin.qc.core.qa.QcQAUiStateImpl
import com.bririlin.qc.core.qa.QcQAConfig
import com.bririlin.qc.core.qa.QcMutableQAState as QcQaController
import com.bririlin.qc.service.QcSendKey
import com.bririlin.qc.utils.truncate
import kotlinx.coroutines.CoroutineScope
import kotlin.math.max
import kotlin.math.min

abstract class QaListManager(
    protected val scope: CoroutineScope,
    val context: QaSessionContext,
) {
    /**
     * There is a single listener; while it is null, changes reach only onListChanged and the
     * subclass hooks.
     */
    private var listener: QaListUpdateListener? = null
    /**
     * This is reassigned only in updateQaList when isSelected is true, to the last item of the new
     * list. Calls to releaseStateIfUnused(true) skip it, so the selected controller outlives its
     * removal from the list.
     */
    protected var currentState: QcQaController? = null
    /**
     * The hashCode suffix tells apart log lines from several managers of the same subclass.
     */
    protected val logTag: String? by lazy { "QaLM-${this::class.simpleName}-${this.hashCode()}" }
    protected val logger = context.logger
    protected var pageSize = 10
        private set
    /**
     * refreshQaList, updateQaList and decrementQaList assign a new list here instead of mutating
     * this one in place, so a reference taken earlier stops following the manager.
     */
    internal var qaList = mutableListOf<QcQaController>()
    /**
     * This must stay in step with qaList. When it is rebuilt by associateBy and two controllers
     * share a requestId, the later one wins.
     */
    private var qaMap = mutableMapOf<String, QcQaController>()
    /**
     * This guards qaList and qaMap together; listener calls and releases happen after it is let
     * go.
     */
    private val lock = Any()
    /**
     * This must be assigned before refreshQaList, updateQaList or attachSendTask runs, because
     * each of them reads it.
     */
    lateinit var session: Session2

    abstract fun shouldLoadMore(forward: Boolean, currentId: String?, currentItemIndex: Int): Boolean

    abstract suspend fun loadQaItems(isFromNewest: Boolean): LoadListResult
    abstract suspend fun removeQaItem(sessionId: String?, tag: QAListUpdateTag): Boolean
    abstract suspend fun mergeFreshData(tag: QAListUpdateTag, id: String?, data: List<QcQaBean>?, updateNoModifySendingList: Set<String>?): Boolean
    abstract suspend fun insertFreshData(tag: QAListUpdateTag, id: String?, data: List<QcQaBean>): Boolean
    /** Loads the page around [qaPos] (the newest page when null) in place of the list. */
    abstract suspend fun jumpToTarget(qaPos: String?, tag: QAListUpdateTag): Boolean
    /** Puts a QA being sent into the list; [targetId] names the QA it stands after or replaces. */
    abstract suspend fun sendQaToLast(stateController: QcQaController, targetId: String?)

    /**
     * This runs outside the lock in every caller, in this order: the subclass hook, the listener,
     * then forced sync of changed units.
     */
    private fun notifyListChanged(tag: QAListUpdateTag, oldList: List<QcQAUIState>, newList: List<QcQAUIState>, notSelectedUnits: List<QcQaController>?) {
        onListChanged(oldList, newList)
        listener?.onQaListUpdated(
            tag,
            oldList,
            newList,
            CurrentStateHolder(currentState)
        )
        // Only updateQaList passes units here: the reused controllers whose updateSyncData
        // reported a data change.
        notSelectedUnits?.forEach { it.forceNotifySync() }
    }

    open fun onListChanged(
        oldList: List<QcQAUIState>,
        newList: List<QcQAUIState>
    ) {
    }

    /**
     * QA移除后抽象方法
     */
    abstract fun onItemRemoved(state: QcQaController)

    /**
     * 更新列表中某项的Index通知
     */
    protected open fun onItemPositioned(
        state: QcQaController,
        oldList: List<QcQAUIState>,
        newList: List<QcQAUIState>
    ) {
    }

    protected open fun onItemAdded(
        state: QcQaController,
        oldList: List<QcQAUIState>,
        newList: List<QcQAUIState>,
        needClear: Boolean
    ) {
    }

    /**
     * Only the first match is removed. The returned index lets replaceQaItemInPlace put the
     * replacement back at the same spot.
     */
    private fun removeById(id: String): Int {
        val index = qaList.indexOfFirst { it.requestId == id }
        if (index >= 0) {
            qaList.removeAt(index)
            qaMap.remove(id)
            return index
        }
        return -1
    }

    protected fun replaceQaItemInPlace(
        tag: QAListUpdateTag,
        state: QcQaController,
        replaceId: String
    ) {
        val oldList: List<QcQaController>
        var newList: List<QcQaController> = emptyList()
        // When replaceId is missing, newList stays equal to oldList, yet the listener is still
        // notified with two identical lists.
        synchronized(lock) {
            oldList = qaList.toList()
            newList = oldList
            // For example, replacing B in [A,B,C] with X gives [A,X,C].
            val index = removeById(replaceId)
            if (index != -1) {
                insertQaItem(index, state)
                newList = qaList.toList()
                onItemReplacedInPlace(state, replaceId, oldList, newList)
            }
        }

        notifyListChanged(tag, oldList, newList, null)

        // The replaced controller is taken from the snapshot because it is already gone from
        // qaList and qaMap.
        val oldState = oldList.find { it.requestId == replaceId }
        if (oldState != null) {
            oldState.releaseStateIfUnused(true)
        }
    }

    protected fun notifyStateTag(tag: QAListUpdateTag, errMsg: String?, errCode: String?) {
        listener?.onQaListUpdateFailed(tag, errMsg, errCode)
    }

    /**
     * The caller must hold the lock. A requestId that is already present leaves both entries in
     * the list while the map points only to the new one.
     */
    protected fun insertQaItem(index: Int, state: QcQaController) {
        qaList.add(index, state)
        qaMap[state.requestId] = state
    }

    protected fun replaceQaItemAtTail(
        tag: QAListUpdateTag,
        state: QcQaController,
        replaceId: String
    ) {
        val oldList: List<QcQaController>
        var newList: List<QcQaController> = emptyList()
        synchronized(lock) {
            oldList = qaList.toList()
            newList = oldList
            // For example, replacing A in [A,B,C] with X gives [B,C,X]. When replaceId is absent,
            // nothing is appended.
            if (removeById(replaceId) != -1) {
                insertQaItem(qaList.size, state)
                newList = qaList.toList()
                onItemReplacedAtTail(state, replaceId, oldList, newList)
            }
        }
        notifyListChanged(tag, oldList, newList, null)

        val oldState = oldList.find { it.requestId == replaceId }
        if (oldState != null) {
            oldState.releaseStateIfUnused(true)
        }
    }

    /**
     * 刷新列表, 用新数据完全替换
     * @param freshData 新数据
     * */
    protected fun refreshQaList(tag: QAListUpdateTag, freshData: List<QcQaBean>) {
        var oldList: List<QcQaController> = emptyList()
        var newList: List<QcQaController> = emptyList()
        synchronized(lock) {
            // false is passed here, whereas updateQaList passes its isFromDb flag.
            val convertFreshData = freshData.convertFreshData(false)
            // Controllers are looked up by requestId so that an item present before and after the
            // refresh keeps its existing controller and state.
            newList = convertFreshData.map { item ->
                qaMap[item.requestId].let { state ->
                    state
                        ?: QcQAUiStateImpl(
                            QaSessionHolder(
                                context,
                            ),
                            session,
                            QcQAConfig(
                                payload = item.copy(),
                            ),
                        )
                }
            }

            oldList = qaList.toList()
            qaList = newList.toMutableList()

            // The map is rebuilt from the new list so that the release check below sees only the
            // surviving ids.
            qaMap = qaList.associateBy { it.data.requestId }.toMutableMap()

            oldList.forEach { oldState ->
                if (!qaMap.containsKey(oldState.requestId)) {
                    // This release runs inside the lock. The later loop calls releaseStateIfUnused
                    // on the same dropped controllers outside it.
                    oldState.release()
                }
            }

            onListChanging(oldList, qaList)
        }
        notifyListChanged(tag, oldList, newList, null)

        oldList.forEach { state ->
            if (state !in newList) {
                state.releaseStateIfUnused(true)
            }
        }
    }

    open fun onListChanging(oldList: List<QcQaController>, newList: List<QcQaController>) {
    }

    open fun onItemsRemoved(ids: List<String>, oldList: List<QcQaController>, newList: List<QcQaController>) {
    }

    protected open fun onItemReplacedAtTail(
        state: QcQaController,
        replaceId: String,
        oldList: List<QcQaController>,
        newList: List<QcQaController>
    ) {
    }

    protected open fun onItemReplacedInPlace(
        state: QcQaController,
        replaceId: String,
        oldList: List<QcQaController>,
        newList: List<QcQaController>
    ) {
    }

    open fun getQaItemById(id: String?): QcQaController? {
        id ?: return null
        return qaMap[id]
    }

    open fun getQaItems(): List<QcQaController> = qaList

    /**
     * Releases the state; with [exceptCurrent] the current state is kept,
     * otherwise the state is kept while it is still in the list.
     */
    protected fun QcQaController.releaseStateIfUnused(exceptCurrent: Boolean) {
        // With true, only currentState is spared. With false, a controller is spared only while
        // its requestId is still in qaMap.
        if (exceptCurrent) {
            if (this != currentState) {
                release()
            }
        } else if (!qaMap.containsKey(requestId)) {
            release()
        }
    }

    fun removeQaItems(tag: QAListUpdateTag, ids: List<String>) {
        var oldList: List<QcQaController> = emptyList()
        var newList: List<QcQaController> = emptyList()
        synchronized(lock) {
            // nothing to do when none of the ids is in the list
            ids.firstOrNull { qaMap.containsKey(it) } ?: return
            oldList = qaList.toList()
            // Every entry whose requestId is in ids is removed here, duplicates included.
            qaList.removeAll { it.data.requestId in ids }
            ids.forEach { qaMap.remove(it) }
            newList = qaList.toList()
            onItemsRemoved(ids, oldList, newList)
        }
        notifyListChanged(tag, oldList, newList, null)

        oldList.forEach { state ->
            if (ids.contains(state.data.requestId)) {
                state.releaseStateIfUnused(true)
            }
        }
    }

    protected fun updateQaList(
        tag: QAListUpdateTag,
        id: String?,
        forward: Boolean,
        freshData: List<QcQaBean>,
        isFromDb: Boolean,
        isSelected: Boolean,
        needUpdateSendingIds: Set<String>? = null,
    ): UpdateQaListResult {
        val convertFreshData = freshData.convertFreshData(isFromDb)
        var oldList: List<QcQaController> = emptyList()
        var newList: List<QcQaController> = emptyList()
        var notStateUnits: List<QcQaController> = emptyList()
        val notSelectedUnits = mutableListOf<QcQaController>()
        val updatedQaList: ArrayList<QcQaController>
        var diffNewUnitNum: Int
        synchronized(lock) {
            logger?.log(
                "QcQaList",
                "$logTag updateQaList-0 id:$id forward:$forward fromDB:$isFromDb data:{${freshData.joinToString(",") { it.requestId }}}"
            )

            // posIndex is -1 both when id is null and when id is not in the list; either way
            // headList is empty and the whole list is replaced by the fresh data.
            val posIndex = if (id == null) -1 else qaList.indexOfFirst { it.data.requestId == id }

            var headListSubLast: Int
            var unitStartIndex: Int
            val headList: List<QcQaController>
            if (posIndex == -1) {
                headList = emptyList()
                unitStartIndex = 0
                headListSubLast = 0
            } else {
                // Clamping keeps a found index in range; a found index is always valid already.
                unitStartIndex = min(posIndex, qaList.lastIndex)
                unitStartIndex = max(unitStartIndex, 0)
                // Forward keeps everything up to and including the anchor and appends after it.
                // For example, [A,B,C] with id B and data [D,E] becomes [A,B,D,E], and C is
                // dropped.
                if (forward) {
                    headListSubLast = unitStartIndex + 1
                    headList = qaList.subList(0, headListSubLast)
                    unitStartIndex = 0
                } else {
                    // Backward keeps the anchor and everything after it and puts the data in
                    // front. For example, [A,B,C] with id B and data [D,E] becomes [D,E,B,C], and
                    // A is dropped.
                    headListSubLast = qaList.size
                    headList = qaList.subList(unitStartIndex, qaList.size)
                }
            }

            updatedQaList = ArrayList<QcQaController>(convertFreshData.size)
            diffNewUnitNum = 0
            // Known requestIds reuse their controller and only count as new when missing; for each
            // new requestId a controller is created and diffNewUnitNum grows by one.
            convertFreshData.forEach { newItem ->
                var filterUnit = qaMap[newItem.requestId]
                if (filterUnit == null) {
                    diffNewUnitNum++
                    filterUnit = QcQAUiStateImpl(
                        QaSessionHolder(context),
                        session,
                        QcQAConfig(
                            payload = newItem.copy(),
                        ),
                    )
                } else {
                    // The second argument is true only for ids listed in needUpdateSendingIds; a
                    // null set counts as empty.
                    if (filterUnit.updateSyncData(newItem, needUpdateSendingIds != null && newItem.requestId in needUpdateSendingIds).isDataChange) {
                        notSelectedUnits.add(filterUnit)
                    }
                }
                // Reused and new controllers alike are bound to any pending send task.
                filterUnit.attachSendTask()
                updatedQaList.add(filterUnit)
            }

            val showList =
                if (forward) {
                    headList + updatedQaList
                } else {
                    updatedQaList + headList
                }

            logger?.log("QcQaList", "$logTag updateQaList posIndex:$posIndex qaListSize:${qaList.size} foundation:${unitStartIndex}-${headListSubLast}")

            oldList = qaList.toList()
            qaList = showList.toMutableList()
            qaMap = qaList.associateBy { it.data.requestId }.toMutableMap()
            newList = showList

            // These are the old controllers whose requestId is absent from the rebuilt map; they
            // are released after the listener is notified.
            notStateUnits = oldList.filterNot { state ->
                qaMap.containsKey(state.requestId)
            }
        }
        if (isSelected) {
            // The previous selection is released with false, so it goes only if it has left the
            // list, and only then is currentState moved to the new last item.
            currentState?.run { releaseStateIfUnused(false) }
            currentState = newList.lastOrNull()
        }
        notifyListChanged(tag, oldList, newList, notSelectedUnits)

        notStateUnits.forEach { state ->
            state.releaseStateIfUnused(true)
        }
        // This reports how many items came back and how many of them had no controller before.
        return UpdateQaListResult(updatedQaList.size, diffNewUnitNum)
    }

    /**
     * 根据传进来的timestamp进行排序存储
     * */
    fun insertQaImmediately(tag: QAListUpdateTag, state: QcQaController) {
        var oldList: List<QcQaController> = emptyList()
        var newList: List<QcQaController> = emptyList()
        synchronized(lock) {
            oldList = qaList.toList()
            oldList.sortedWith(compareBy<QcQaController> { it.data.serviceCreateTimestamp ?: it.data.localCreateTimestamp ?: 0L })

            // A state with neither timestamp gets -1. Other items without one count as 0, so the
            // state lands before all of them.
            val createTimestamp = state.data.serviceCreateTimestamp ?: state.data.localCreateTimestamp ?: -1L

            // This finds the first item strictly newer. For example, with timestamps [10,20,30], a
            // new item at 20 goes to index 2, after the equal one; with no newer item it is
            // appended.
            val index = oldList.indexOfFirst { other ->
                val otherCreateTimestamp = other.data.serviceCreateTimestamp ?: other.data.localCreateTimestamp ?: 0L
                createTimestamp < otherCreateTimestamp
            }
            // The indexes come from the snapshot but insertion goes into qaList; both hold the
            // same order here because the lock is held.
            insertQaItem(if (index == -1) qaList.size else index, state)
            newList = qaList.toList()
            onItemPositioned(state, oldList, newList)
        }
        notifyListChanged(tag, oldList, newList, null)
        onItemAdded(state, oldList, newList, true)
        logger?.log("QcFullReversedQaLM", "${state.data.requestId} insertQaImmediately success")
    }

    protected fun insertQaAfter(tag: QAListUpdateTag, state: QcQaController, afterId: String) {
        var oldList: List<QcQaController> = emptyList()
        var newList: List<QcQaController> = emptyList()
        synchronized(lock) {
            oldList = qaList.toList()
            // An afterId not in the list appends, as addQaImmediately does.
            val index = qaList.indexOfFirst { it.requestId == afterId }
            // For example, with afterId at index 1 the state goes to index 2.
            insertQaItem(if (index == -1) qaList.size else index + 1, state)
            newList = qaList.toList()
            onItemPositioned(state, oldList, newList)
        }
        notifyListChanged(tag, oldList, newList, null)
        onItemAdded(state, oldList, newList, false)
    }

    fun addQaImmediately(tag: QAListUpdateTag, state: QcQaController) {
        var oldList: List<QcQaController> = emptyList()
        var newList: List<QcQaController> = emptyList()
        synchronized(lock) {
            oldList = qaList.toList()
            insertQaItem(qaList.size, state)
            newList = qaList.toList()
            onItemPositioned(state, oldList, newList)
        }
        notifyListChanged(tag, oldList, newList, null)
        // Unlike insertQaImmediately, which passes true, this passes false for needClear.
        onItemAdded(state, oldList, newList, false)
        logger?.log("QcFullReversedQaLM", "${state.data.requestId} addQaImmediately success")
    }

    fun QcQaController.attachSendTask() {
        // Send tasks are keyed by session id plus requestId, so the same requestId in another
        // session is not bound.
        val task = ServiceHolder.getService().qaSendService.getTask(QcSendKey(session.sessionId, requestId))
        if (task != null) {
            bindSendTask(task)
        }
    }

    fun setPageSize(pageSize: Int?) {
        // A null size is ignored and the current pageSize, 10 by default, is kept.
        if (pageSize != null) {
            this.pageSize = pageSize
        }
    }

    protected fun List<QcQaBean>.convertFreshData(markAsShow: Boolean): List<QcQAUnit> {
        // markAsShow is passed on to toApiBean for each item, and order is kept.
        return map { it.toApiBean(markAsShow) }
    }

    fun setListener(listener: QaListUpdateListener?) {
        this.listener = listener
    }

    protected fun decrementQaList(forward: Boolean, shouldSubCount: Int) {
        var oldList: List<QcQaController> = emptyList()
        var newList: List<QcQaController> = emptyList()
        val releaseUnits = mutableListOf<QcQaController>()
        synchronized(lock) {
            oldList = qaList.toList()

            if (forward) {
                // For example, with 25 items and shouldSubCount 10, indexes 15 to 24 are cut from
                // the tail; a count at or above the size cuts everything.
                val cutIndex = max((qaList.size - shouldSubCount), 0)
                logger?.log("QcQaList", "$logTag decrementQaList forward ${describeRange()} sub cut = $cutIndex-${qaList.size}")
                (cutIndex until qaList.size).forEach {
                    qaMap.remove(oldList[it].requestId)
                    releaseUnits.add(oldList[it])
                }
                qaList = qaList.subList(0, cutIndex)
            } else {
                // Backward cuts from the head: with 25 items and shouldSubCount 10, indexes 0 to 9
                // go.
                val cutIndex = min(qaList.size, shouldSubCount)
                logger?.log("QcQaList", "$logTag decrementQaList backward ${describeRange()} sub cut = 0-$cutIndex")
                qaList = qaList.subList(cutIndex, qaList.size)
                (0 until cutIndex).forEach {
                    qaMap.remove(oldList[it].requestId)
                    releaseUnits.add(oldList[it])
                }
            }
            newList = qaList.toList()
        }
        // Every call to decrementQaList notifies with OVER_SIZE_DELETE, whatever the caller's
        // reason for trimming.
        notifyListChanged(QAListUpdateTag.OVER_SIZE_DELETE, oldList, newList, null)
        releaseUnits.forEach {
            it.releaseStateIfUnused(true)
        }
    }

    fun describeRange(): String {
        if (qaList.isEmpty()) return "empty"

        // Only the first question of the first and last items is shown, cut by truncate(6);
        // missing data prints as null.
        val start = qaList.firstOrNull()?.data?.questions?.firstOrNull()?.content?.truncate(6)
        val end = qaList.lastOrNull()?.data?.questions?.firstOrNull()?.content?.truncate(6)

        return "$start(0)...$end(${qaList.size - 1})"
    }
}
