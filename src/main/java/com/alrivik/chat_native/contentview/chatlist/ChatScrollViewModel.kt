/*
 * Turns scroll callbacks from the chat list view into flows that the list UI collects, and picks
 * scroll targets from the session's selection state. Scroll positions and scroll-to-item requests
 * go out through shared flows. Scroll state and the up/down loading flags are held in state flows.
 * bindViewModels must run before any method that reads the session, list or interest view models,
 * because they are lateinit. Scroll state changes start and stop frame collection, and close()
 * reports the collected stats once as a trace event.
 */
package com.alrivik.chat_native.contentview.chatlist

import app.bridge2.DisplayRefreshHelper
import com.alrivik.chat.trace.TraceEvent
import com.alrivik.chat.trace.TraceReporter
import com.alrivik.chat.trace.reportCustomEvent
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.edit.EditController
import logging.Logger
import monitor.CloudDriveUploadManager
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * All coroutines here are launched in scope, which comes from ScopedComponent and is built from
 * parentScope.
 */
class ChatScrollViewModel(
    private val bizContext: ChatContext,
    private val editManager: EditController,
    parentScope: CoroutineScope
) : ScopedComponent(parentScope) {

    /**
     * Set only by bindViewModels; reading any of these three earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sessionVM: ChatSessionViewModel
    private lateinit var chatListVM: SingleSessionChatListViewModel
    private lateinit var interestVM: ChatInterestViewModel

    private var userScrolling = false
    /**
     * Has no replay and no buffer, so emit suspends until every current collector takes the value,
     * and events sent while nobody collects are lost.
     */
    private val scrollEvents = MutableSharedFlow<MessageResult>()
    private val scrollEventFlow = scrollEvents.asSharedFlow()
    private val scrollPositionEvents = MutableSharedFlow<ChatContainerLocation>()
    private val scrollPositionFlow = scrollPositionEvents.asSharedFlow()
    /**
     * Starts as EmptyWrapper.empty and is replaced on each onScrollStateChanged call.
     */
    private val scrollState = MutableStateFlow<ValueWrapper>(ValueWrapper.EmptyWrapper.empty)
    internal val scrollStateFlow = scrollState.asStateFlow()
    //上加载
    private val upLoadingState = MutableStateFlow(false)
    internal val upLoadingFlow = upLoadingState.asStateFlow()
    //下加载
    private val downLoadingState = MutableStateFlow(false)
    internal val downLoadingFlow = downLoadingState.asStateFlow()

    /**
     * Totals build up over the whole life of this instance and are only read in close().
     */
    private val scrollStats = ScrollFpsStatData()

    fun getScrollEventFlow(): SharedFlow<MessageResult> = scrollEventFlow

    fun getScrollPositionFlow(): SharedFlow<ChatContainerLocation> = scrollPositionFlow

    fun getScrollStateFlow(): StateFlow<ValueWrapper> = scrollStateFlow


    fun getUpLoadingFlow(): StateFlow<Boolean> = upLoadingFlow
    fun getDownLoadingFlow(): StateFlow<Boolean> = downLoadingFlow

    /**
     * Only stored here; callers read it through isAutoScrollEnabled.
     */
    private var autoScrollEnabled = true

    //通知位置移动
    fun notifyScroll(scrollx: Int, scrolly: Int, containerLocation: IntArray) {
        // While the edit controller is deleting, positions are dropped and the log line below is
        // skipped too.
        if (editManager.isDeleting()) {
            return
        }
        // Main.immediate runs the emit at once when the caller is already on the main thread,
        // instead of posting it.
        scope.launch(Dispatchers.Main.immediate) {
            scrollPositionEvents.emit(ChatContainerLocation(scrollx, scrolly, containerLocation))
        }
        Logger.d("ChatScrollViewModel", "notifyScroll")
    }

    /**
     * Sends a scroll-to-bottom request in one of three cases: last message selected gives flag
     * false, another message selected first jumps and then gives flag true, and no selection gives
     * flag false.
     */
    fun notifyScrollToLastItemBottom(payload: Any?) {
        scope.launch(Dispatchers.Main.immediate) {
            if (sessionVM.sessionFlow.value?.isLastMessageSelected == true) {
                scrollEvents.emit(
                    MessageResult.ValueResult(
                        payload,
                        flag = false
                    )
                )
            } else if (sessionVM.sessionFlow.value?.selectedMessageFlow?.value != null) {
                // The emit is launched again inside the callback because the callback runs outside
                // this coroutine; if the session is null, nothing is emitted at all.
                sessionVM.sessionFlow.value?.jumpToOutSideTarget(null) {
                    scope.launch(Dispatchers.Main.immediate) {
                        scrollEvents.emit(
                            MessageResult.ValueResult(
                                payload,
                                flag = true
                            )
                        )
                    }
                }
            } else {
                scrollEvents.emit(
                    MessageResult.ValueResult(
                        payload,
                        flag = false
                    )
                )
            }
        }
    }

    fun pullLoadMore(orientation: Int, loadMoreBeginCallback: ((Boolean) -> Unit)?) {
        // A positive orientation loads the next page; zero or a negative value loads in the other
        // direction.
        val next = orientation > 0
        scope.launch {
            sessionVM.sessionFlow.value?.loadMore(next, loadMoreBeginCallback)
        }
    }

    fun selectInterest(index: Int) {
        interestVM.currentIndex = index
    }

    fun scrollToTargetQa(
        qaId: String,
        useTryEmit: Boolean,
        shouldDelay : Boolean,
        flag: Int = 1,
    ): Boolean {
        // Linear search that takes the first QA whose current request id equals qaId; its list
        // index becomes the scroll target.
        val element = chatListVM.qaViewModels.withIndex()
            .find { it.value.getCurrentRequestId() == qaId }
        // Returns false without emitting anything when no QA matches.
        element ?: return false
        // flag 2 gives a StatusResult; any other value, the default 1 included, gives a
        // ProgressResult.
        val result = if (flag == 2) {
            MessageResult.StatusResult(
                element.index,
                shouldDelay,
                payload = null
            )
        } else {
            MessageResult.ProgressResult(
                element.index,
                shouldDelay,
                payload = null
            )
        }
        if (useTryEmit) {
            // tryEmit succeeds right away when it can deliver without suspending; otherwise the
            // same result is sent by a suspending emit on the main thread.
            if (!scrollEvents.tryEmit(result)) {
                scope.launch(Dispatchers.Main.immediate) {
                    scrollEvents.emit(result)
                }
            }
        } else {
            scope.launch {
                scrollEvents.emit(result)
            }
        }
        return true
    }

    //是否启用自动滚动
    fun setAutoScrollEnabled(enabled: Boolean) {
        autoScrollEnabled = enabled
    }

    fun isAutoScrollEnabled() = autoScrollEnabled

    fun setUserScrolling(isScrolling: Boolean) {
        this.userScrolling = isScrolling
    }

    /**
     * Returns -1 when a message other than the last one is selected; in every other case it
     * returns the last list index, which is -1 for an empty list.
     */
    fun getLastQaIndex(): Int {
        return if (sessionVM.sessionFlow.value?.isLastMessageSelected == true) {
            chatListVM.qaViewModels.lastIndex
        } else if (sessionVM.sessionFlow.value?.selectedMessageFlow?.value != null) {
            -1
        } else {
            chatListVM.qaViewModels.lastIndex
        }
    }

    fun hasPendingInterest(): Boolean {
        return interestVM.bottomLastModel.value?.isGenerating() == true
    }

    fun setDownLoading(downLoading: Boolean) {
        downLoadingState.value = downLoading
    }

    /**
     * With a non-last message selected, the flag is forced to true whatever is passed; for
     * example, updateUpLoading(false) then still sets true.
     */
    fun updateUpLoading(upLoading: Boolean) {
        if (sessionVM.sessionFlow.value?.isLastMessageSelected == true) {
            upLoadingState.value = upLoading
        } else {
            if (sessionVM.sessionFlow.value?.selectedMessageFlow?.value != null) {
                upLoadingState.value = true
            } else {
                upLoadingState.value = upLoading
            }
        }
    }

    //当前是否在滚动
    fun getUserScrolling() = userScrolling

    /**
     * Written only by setScrolling and read only by isAutoScrollEnabled's neighbour isAtBottom; it
     * starts false.
     */
    private var atBottom = false

    //列表是否停在底部（ChatScrollManager 的 IDLE_BY_BOTTOM_SIDE / BOTTOM_OUTPUT_TRACK_SCROLL）
    fun setScrolling(atBottom: Boolean) {
        this.atBottom = atBottom
    }

    fun isAtBottom() = atBottom

    /**
     * An EmptyWrapper ends a frame collection and adds its numbers to scrollStats, an UnsetWrapper
     * starts one, and other wrappers only update the state flow.
     */
    fun onScrollStateChanged(scrollState: ValueWrapper) {
        this.scrollState.value = scrollState
        val holder = CloudDriveUploadManager
        when (scrollState) {
            is ValueWrapper.EmptyWrapper -> {
                //滚动了
                holder.frameCollector.stop("chat_scroll")?.let { rect ->
                    try {
                        scrollStats.scollCount++
                        scrollStats.severeFrameTimes += rect.severeFrameTimes
                        // Keeps the largest per-scroll frame cost seen so far, truncated to Int.
                        scrollStats.maxFrameCost =
                            maxOf(scrollStats.maxFrameCost, rect.maxFrameCost.toInt())
                    } catch (e: Exception) {
                    }
                }
            }

            is ValueWrapper.UnsetWrapper -> {
                //开始采集帧率
                holder.frameCollector.start("chat_scroll")
            }

            else -> {
            }
        }
    }

    /**
     * Stops any collection still running, then builds a chat_scroll_fps trace with the context's
     * entry and biz name and the scroll totals, each stored under both a named key and a
     * dim_/indavg_ key.
     */
    override fun close() {
        Logger.d("ChatScrollViewModel", "ChatScrollViewModel close")
        super.close()
        val holder = CloudDriveUploadManager
        holder.frameCollector.stop("chat_scroll")
        bizContext.prepareTrace()
        val startTime = System.currentTimeMillis()
        val traceId = UUID.randomUUID().toString()
        val stage = TraceReporter.startStage(
            stageName = "chat_scroll_fps",
            traceId = traceId,
            parentStage = null,
            extras = null
        )
        val parent = TraceEvent(stage, traceId)
        try {
            parent.params["entry"] = bizContext.entry
            parent.params["dim_0"] = bizContext.entry
            parent.params["biz"] = bizContext.biz.bizName
            parent.params["dim_1"] = bizContext.biz.bizName
            parent.params["dim_2"] = bizContext.entry
            // Kept in a separate try so that a failure while reading display values does not skip
            // the scroll totals below.
            try {
                //刷新帧率
                val refreshRate = "${DisplayRefreshHelper.screenMetric}"
                parent.params["refreshRate"] = refreshRate
                parent.params["dim_9"] = refreshRate
                //滑动fps
                val fps = "${DisplayRefreshHelper.isRefreshRateChanged(bizContext.hostContext)}"
                parent.params["abortFps"] = fps
                parent.params["dim_8"] = fps
            } catch (e: Exception) {
            }
            parent.params["scollCount"] = scrollStats.scollCount.toString()
            parent.params["indavg_0"] = scrollStats.scollCount.toString()
            parent.params["severeFrameTimes"] = scrollStats.severeFrameTimes.toString()
            parent.params["indavg_1"] = scrollStats.severeFrameTimes.toString()
            parent.params["dim_3"] = scrollStats.severeFrameTimes.toString()
            parent.params["maxFrameCost"] = scrollStats.maxFrameCost.toString()
            parent.params["indavg_2"] = scrollStats.maxFrameCost.toString()
        }finally {
            // 本次耗时
            val innerCost = System.currentTimeMillis() - startTime
            parent.params["inner_cost"] = innerCost.toString()
            reportCustomEvent("chat_scroll_fps", null, parent)
            TraceReporter.endStage(stage, parent.result, parent.params)
        }

    }

    /**
     * Must be called before scrolling, loading or interest methods that read these view models.
     */
    fun bindViewModels(
        chatListVM: SingleSessionChatListViewModel,
        interestVM: ChatInterestViewModel,
        sessionViewModel: ChatSessionViewModel
    ) {
        this.chatListVM = chatListVM
        this.interestVM = interestVM
        this.sessionVM = sessionViewModel
    }
}
