/*
 * Runs wipe-write image requests for the items of a bound LanvoVio store and records per asset
 * whether wipe writing is used. tryExecuteWipeWrite, under a mutex, turns each item still lacking
 * a wipe result into an AsyncCallTask, queues these in a fresh channel and drains it with six IO
 * workers. Each task dispatches its result to the store and refreshes a progress effect.
 * waitWipeWriteTasksFinished lets a caller suspend until the current run signals its finish
 * channel, showing progress meanwhile. The task path reads state through the stored reference from
 * bindStore and does nothing while it is null.
 */
package com.bririlin.scank.feature.lanvovio.helper

import app.bridge4.UrlProxy
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.handler.ModAssetInfoApi
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.lanvovio.LanvoVioPageEvent
import com.bririlin.scank.feature.lanvovio.LanvoVioState
import com.bririlin.scank.feature.lanvovio.AssetItemDataState
import com.bririlin.scank.feature.lanvovio.ItemId
import com.bririlin.scank.feature.lanvovio.UpdateItemWipeLoadingAction
import com.bririlin.scank.feature.lanvovio.UpdateItemWipeResultAction
import com.bririlin.scank.request.Response
import assetdata.AssetDataSource
import app.errors.ErrorLogger
import errors.CrashReporter
import jsonutil.JsonUtils
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonElement

object ImageWipeWriteHelper {
    /**
     * Both channels are replaced at the start of every run, so a canceller or waiter always
     * reaches the latest run's channels.
     */
    private var wipeWriteTaskChannel: Channel<AsyncCallTask>? = null
    private var waitTaskFinishChannel: Channel<Boolean>? = null

    private val mutex: Mutex by lazy { Mutex() }
    /**
     * SupervisorJob keeps one failing worker from cancelling the others, and the handler reports
     * any uncaught throwable.
     */
    private val backgroundScope: CoroutineScope by lazy {
        CoroutineScope(
            SupervisorJob() + Dispatchers.IO
        ) + CoroutineExceptionHandler { _, throwable ->
            CrashReporter.report(throwable)
            ErrorLogger.INSTANCE.onError(throwable.message, throwable)
        }
    }

    /**
     * Goes false once a worker takes its first task and returns to true only after every worker of
     * the run has joined.
     */
    private val isTaskFinish = atomic(true)
    /**
     * True only while a caller waits in waitWipeWriteTasksFinished; it gates both the progress and
     * the dismiss effects.
     */
    private val loadingWaitFinish = atomic(false)
    private var store: Store<LanvoVioState>? = null

    fun bindStore(store: Store<LanvoVioState>?) {
        this.store = store
    }

    fun cancelAllReadyTask() {
        backgroundScope.launch {
            // toList receives every task still queued, so the workers get none of them; it returns
            // only once the channel is closed.
            wipeWriteTaskChannel?.toList()
        }
    }

    fun onDestroy() {
        store = null
        cancelAllReadyTask()
    }

    private fun convertWipeWriteTask(
        itemId: ItemId, state: AssetItemDataState, showOrigin: Boolean
    ): AsyncCallTask? {
        val editStateValue = state.getShowEditState(showOrigin)
        // Only an item with neither a wipe path nor a wipe URL needs a request, and one already
        // flagged as loading is skipped so it is not queued twice.
        if (editStateValue.wipeImagePath.isNullOrEmpty() && editStateValue.wipeImageUrl.isNullOrEmpty()) {
            if (state.showWipeWriteLoading) {
                return null
            }
            store?.dispatch(UpdateItemWipeLoadingAction(itemId, true))
            return AsyncCallTask(itemId, state, showOrigin)
        }
        return null
    }

    private fun setLoadingWaitFinish() {
        loadingWaitFinish.getAndSet(true)
        showProgressLoading()
    }

    private fun showProgressLoading() {
        if (!loadingWaitFinish.value) return
        val stateValue = store?.state?.value ?: return
        // Ids missing from the map stay as null entries, so they count toward the total but never
        // as done.
        val itemStateList = stateValue.itemIdList.map { stateValue.itemStateMap[it] }
        if (itemStateList.isEmpty()) {
            return
        }
        var doneCount = 0
        val totalCount = itemStateList.size
        itemStateList.forEach {
            if (it == null) return@forEach
            val editState = it.getShowEditState(stateValue.showOriginImage) ?: return@forEach
            // Example: five ids with two items holding a wipe path send
            // ShowWipeWriteLoadingEvent(2, 5).
            if (!editState.wipeImagePath.isNullOrEmpty()) {
                doneCount++
            }
        }
        store?.sendEffect(LanvoVioPageEvent.ShowWipeWriteLoadingEvent(doneCount, totalCount))
    }

    private fun dismissProgressLoading() {
        if (!loadingWaitFinish.value) return
        // Resetting the flag stops later task completions from re-showing progress after the
        // dismiss.
        loadingWaitFinish.getAndSet(false)
        store?.sendEffect(LanvoVioPageEvent.DismissScheduleLoadingEvent)
    }

    /**
     * 保存用磨除涂抹用户行为
     */
    fun saveAssetWipeWriteChange(assetItem: AssetItem?, useWipeWrite: Boolean) {
        if (assetItem == null) return
        try {
            // A missing ext is first filled from the local asset record so existing keys survive
            // the rewrite.
            if (assetItem.ext.isNullOrEmpty()) {
                val assetData = AssetDataSource.queryAssetItem(
                    assetItem.fid.orEmpty(), assetItem.localFid
                )
                if (assetData?.ext != null) {
                    assetItem.ext = assetData.ext
                }
            }
            val itemData = if (assetItem.ext.isNullOrEmpty()) {
                mutableMapOf()
            } else {
                JsonUtils.parseMap(UrlProxy.transformUrl(assetItem.ext!!))
                    .toMutableMap()
            }
            // Only the use_wipe_write key changes; all other ext entries are written back
            // unchanged.
            itemData["use_wipe_write"] = if (useWipeWrite) "1" else "0"
            val newExtJsonObjectStr = UrlProxy.buildUrl(JsonUtils.toJson(itemData))
            // An asset without a fid exists only locally, so its ext is updated in the local data
            // source; otherwise the server is updated and its response is ignored.
            if (assetItem.fid.isNullOrEmpty()) {
                // 本地资产
                AssetDataSource.updateAssetExt(
                    null, assetItem.localFid, newExtJsonObjectStr
                )
            } else {
                ModAssetInfoApi.updateAssetInfo(mutableMapOf<String, Any>().apply {
                    this["fid"] = assetItem.fid!!
                    this["ext"] = newExtJsonObjectStr
                }, object : ValueCallback2<Response<JsonElement?>> {
                    override fun onReceiveValue(value: Response<JsonElement?>) {

                    }

                })

            }
        } catch (e: Exception) {
            // Any exception is caught here and is not passed to the caller.
            e.message
        }
    }

    class AsyncCallTask(
        val itemId: ItemId, private val state: AssetItemDataState, private val showOrigin: Boolean
    ) {
        suspend fun run() {
            val editStateValue = state.getShowEditState(showOrigin)
            val xWipeCacheId = editStateValue.imagePath
            val xWipeUrl = editStateValue.imageUrl
            // The request works from the item's source image path and URL; the returned triple
            // holds the error code, the saved wipe URL and the saved cache id.
            val request = LanvoVioHelper.directRequestWipe(xWipeCacheId, xWipeUrl, showOrigin)
            // With no result, only the loading flag is cleared so the item can be queued again by
            // a later run.
            if (request == null) {
                withContext(Dispatchers.Main) {
                    store?.dispatch(UpdateItemWipeLoadingAction(itemId, false))
                }
                showProgressLoading()
                return
            }
            val wipeWriteImageSaveUrl = request.second
            val wipeWriteImageSaveCacheId = request.third
            val errorCode = request.first
            withContext(Dispatchers.Main) {
                store?.dispatch(
                    UpdateItemWipeResultAction(
                        itemId, wipeWriteImageSaveCacheId, wipeWriteImageSaveUrl, errorCode
                    )
                )
            }
            // The index is looked up after the dispatch, and the image event is sent only if the
            // item is still in the list.
            val index = store?.state?.value?.itemIdList?.indexOf(itemId) ?: -1
            if (index != -1) {
                store?.sendEffect(
                    LanvoVioPageEvent.ImageModifyEvent(
                        index, wipeWriteImageSaveCacheId?.let {
                            LanvoVioHelper.convertCacheId(it)
                        }, wipeWriteImageSaveUrl
                    )
                )
            }
            showProgressLoading()
        }

    }

    /**
     * 立即执行所有涂抹编辑任务
     * **/
    suspend fun tryExecuteWipeWrite(
        firstIndex: Int, onlyExecuteCurrent: Boolean = false
    ) {
        val stateValue = store?.state?.value ?: return
        // This check is repeated inside the lock because the state may change while waiting for
        // the mutex.
        if (!stateValue.useWipeWrite) {
            return
        }
        mutex.withLock {
            val stateValue = store?.state?.value ?: return
            waitTaskFinishChannel = Channel(Channel.UNLIMITED)
            wipeWriteTaskChannel = Channel(Channel.UNLIMITED)

            val itemStateList = stateValue.itemIdList.map { stateValue.itemStateMap[it] }
            val listSize = itemStateList.size
            for (i in 0 until listSize) {
                // Iteration wraps around from firstIndex: with four items and firstIndex 2 the
                // order is 2, 3, 0, 1. An empty list runs no iterations, and a negative index
                // makes getOrNull skip that item.
                val finalIndex = (i + firstIndex) % listSize
                val itemId = stateValue.itemIdList.getOrNull(finalIndex) ?: continue
                val itemState = itemStateList.getOrNull(finalIndex) ?: continue
                val task = convertWipeWriteTask(
                    itemId, itemState, stateValue.showOriginImage
                ) ?: continue
                wipeWriteTaskChannel?.send(
                    task,
                )
                // The loop breaks after the first task actually queued, so if the item at
                // firstIndex produces no task, the next item that does is run instead.
                if (onlyExecuteCurrent) {
                    // 只执行当前 firstIndex
                    break
                }
            }
            // Closing before the workers start lets each for loop end once the queue is drained.
            wipeWriteTaskChannel?.close()

            // Six workers share one channel, so at most six requests run at once; joining them all
            // holds the mutex until the run is complete.
            List(6) {
                backgroundScope.launch {
                    val consumerChannel = wipeWriteTaskChannel ?: return@launch
                    for (task in consumerChannel) {
                        isTaskFinish.getAndSet(false)
                        task.run()
                    }
                }
            }.forEach { it.join() }

            dismissProgressLoading()
            isTaskFinish.getAndSet(true)
            // The unlimited finish channel lets this send succeed with no waiter; closing it
            // afterwards makes a later receive throw, which the waiter catches.
            waitTaskFinishChannel?.send(true)
            waitTaskFinishChannel?.close()
        }
    }

    /**
     * 等待队列任务处理完成再返回
     * 不建议在主线程里调用
     * **/
    suspend fun waitWipeWriteTasksFinished() {
        // 当前队列里的任务是否在执行 / 是否等到执行完成再继续当前IO
        val isWaitingAllWipeWriteTaskFinish =
            store?.state?.value?.useWipeWrite == true && !hasTasksFinished()
        // Waiting only happens while a run has started tasks; otherwise the caller continues at
        // once.
        if (!isWaitingAllWipeWriteTaskFinish) return
        setLoadingWaitFinish()
        try {
            // Suspends until the run sends true or the channel is closed; a null channel returns
            // immediately.
            waitTaskFinishChannel?.receive()
        } catch (e: Exception) {
            e.message
        }
    }

    private fun hasTasksFinished(): Boolean {
        return isTaskFinish.value
    }
}
