/*
 * Drives a chat RecyclerView's scrolling from two sides. View-model scroll requests collected in
 * bindViewModel become jumps or smooth scrolls, while RecyclerView scroll callbacks and raw
 * touches feed dispatchScrollEvent, which moves a small state machine. That state decides whether
 * the list counts as pinned to the bottom, which toggles the layout manager's stackFromEnd and the
 * view model's scrolling flag. It also decides whether a fling at either end asks the view model
 * to load more. pendingPayload carries the payload of the latest programmatic scroll from the
 * request to the idle event that consumes it, and setLayoutManager must run before any method that
 * reads manager.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.ValueWrapper.EmptyWrapper
import com.alrivik.chat_native.contentview.chatlist.ValueWrapper.NullWrapper
import com.alrivik.chat_native.contentview.chatlist.ValueWrapper.UnsetWrapper
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.MarkDownMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.RequestTextMessageView
import com.alrivik.chat_native.contentview.chatlist.ui.BottomSideMarker
import com.alrivik.chat_native.contentview.chatlist.ui.ChatQAContainerView
import com.alrivik.chat_native.contentview.chatlist.ui.ChatRecyclerView
import dimen.DimenUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger2
import kotlin.math.abs

/**
 * Acts both as the list's scroll listener and as the receiver of its touch events, so one object
 * sees the raw gesture and the scroll it produces.
 */
class ChatScrollManager(
    val chatScrollVM: ChatScrollViewModel,
    val recyclerView: ChatRecyclerView,
    private val lifecycleScope: CoroutineScope,
    val bizContext: ChatContext
) : RecyclerView.OnScrollListener(), ChatTouchListener {

    /**
     * Set on ACTION_UP when the finger travelled more than 40dp vertically since ACTION_DOWN; read
     * and cleared when the list next goes idle.
     */
    private var pendingFling = false
    /**
     * A private copy of the last ACTION_DOWN, obtained because the framework may reuse the
     * original event; it is recycled before being replaced or dropped.
     */
    private var downEvent: MotionEvent? = null
    /**
     * -1 when a drag began with the list already at its top, 1 for any other drag, and 0 after the
     * list goes idle.
     */
    private var scrollDirection = 0
    /**
     * True from the start of a drag until the first vertical onScrolled, the next settle, or idle;
     * if it is still true at idle, no idle event is dispatched.
     */
    private var userScrolling = false
    /**
     * Payload of the latest programmatic scroll; the idle branch of dispatchScrollEvent compares
     * it with ChatListConstants.INSTANCE and then clears it.
     */
    private var pendingPayload: Any? = null
    private lateinit var manager: LinearLayoutManager

    /**
     * Derived in setScrollState; true only in IDLE_BY_BOTTOM_SIDE or BOTTOM_OUTPUT_TRACK_SCROLL.
     */
    private var atBottomSide = false
    /**
     * Stops scrollToQuestion from issuing a second jump before the state changes again;
     * setScrollState clears it.
     */
    private var qaScrollPending = false

    private enum class ScrollControlState {
        IDLE,
        IDLE_BY_BOTTOM_SIDE,
        USER_SCROLL,
        BOTTOM_OUTPUT_TRACK_SCROLL,
        RV_SCROLL,
    }
    // 初始状态
    private var state = ScrollControlState.IDLE

    /**
     * Slack added to the scroll offset in updateBottomState, so positions within this distance of
     * the end count as at the end.
     */
    private val topOffsetPx = DimenUtil.dpToPx(18)
    /**
     * isNearBottom gives up when the last visible position is this many or more items before the
     * last QA index.
     */
    private val bottomItemThreshold = 2
    /**
     * isNearBottom also requires the last visible item's bottom to lie less than this far below
     * the list's bottom.
     */
    private val bottomDistancePx = DimenUtil.dpToPx(720)

    /**
     * Reports the list's scroll values and window position to the view model, after an optional
     * delay. It does nothing while the edit helper is idle, and that check runs after the delay.
     */
    private fun scheduleNotifyScroll(delayMillis: Long) {
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            if (delayMillis > 0) {
                delay(delayMillis)
            }
            if (bizContext.editHelper.isIdle()) {
                return@launch
            }
            val locationOnScreen = intArrayOf(0, 0)
            recyclerView.getLocationInWindow(locationOnScreen)
            chatScrollVM.notifyScroll(recyclerView.scrollX, recyclerView.scrollY, locationOnScreen)
        }
    }

    /**
     * Every state change clears qaScrollPending and republishes atBottomSide to the view model as
     * its scrolling flag.
     */
    private fun setScrollState(newState: ScrollControlState) {
        qaScrollPending = false
        state = newState
        atBottomSide =
            state == ScrollControlState.IDLE_BY_BOTTOM_SIDE || state == ScrollControlState.BOTTOM_OUTPUT_TRACK_SCROLL
        chatScrollVM.setScrolling(atBottomSide)
        chatScrollVM.setScrolling(atBottomSide)
    }

    /**
     * Turns off stackFromEnd without moving the content: the first visible item and its decorated
     * top are captured first, then restored with scrollToPositionWithOffset after the flag flips.
     * Returns early when detached, already off, or when the first visible view is not found.
     */
    fun releaseStackFromEnd() {
        if (!recyclerView.isAttachedToWindow) {
            return
        }
        if (!manager.stackFromEnd) {
            return
        }
        // LinearLayoutManager rejects stackFromEnd changes during layout, so the call is retried
        // from a posted runnable.
        if (recyclerView.isComputingLayout) {
            // 延迟到下一事件循环执行
            recyclerView.post {
                releaseStackFromEnd()
            }
            return
        }
        val anchorPos = manager.findFirstVisibleItemPosition()
        val anchorView = manager.findViewByPosition(anchorPos) ?: return
        val anchorTop = manager.getDecoratedTop(anchorView)
        manager.stackFromEnd = false
        manager.scrollToPositionWithOffset(anchorPos, anchorTop)
    }

    /**
     * Turns stackFromEnd on so content is laid out from the end of the list; like
     * releaseStackFromEnd, it waits for layout to finish by re-posting itself.
     */
    private fun enableStackFromEnd() {
        if (!recyclerView.isAttachedToWindow) {
            return
        }
        if (recyclerView.isComputingLayout) {
            // 延迟到下一事件循环执行
            recyclerView.post {
                enableStackFromEnd()
            }
            return
        }
        if (!manager.stackFromEnd) {
            manager.stackFromEnd = true  // 开启 stackFromEnd，寻求整画面到底部
        }
    }

    /**
     * Returns true whenever the state is not a bottom-side one. Only in IDLE_BY_BOTTOM_SIDE or
     * BOTTOM_OUTPUT_TRACK_SCROLL does it check that the last adapter item is visible: with 12
     * items, last visible 11 gives true and 10 gives false.
     */
    fun isAtBottom(): Boolean {
        if (atBottomSide) {
            val lastVisible = manager.findLastVisibleItemPosition()
            return lastVisible >= (recyclerView.adapter?.itemCount ?: 0) - 1
        }
        return true
    }

    /**
     * Second step of scrollToMessage. It runs after a post and retries the offset scroll only if
     * the target view is now laid out, so it never posts again.
     */
    private fun scrollWhenLaidOut(position: Int, payload: Any?) {
        if (recyclerView.isAttachedToWindow) {
            if (manager.findViewByPosition(position) == null) {
                Logger2.debug()
                return
            }
            scrollToMessage(position, payload)
        }
    }

    fun scrollToMessageTop(position: Int, payload: Any?) {
        // Rejects negative positions and, when the last QA index is known, any position after it.
        // With last index 5, position 7 is dropped and 5 passes; with last index -1 only negatives
        // are dropped.
        if (position < 0 || chatScrollVM.getLastQaIndex() in 0..<position) {
            Logger2.debug()
            return
        }
        // Jumps so the item's top meets the list's top, dropping stackFromEnd first so the offset
        // is measured from the top.
        recyclerView.stopScroll()
        if (manager.stackFromEnd) {
            manager.stackFromEnd = false
        }
        setPayload(payload)
        manager.scrollToPositionWithOffset(position, 0)
        recyclerView.needChangeScrollStatePending = true
    }

    /**
     * While output is tracked at the bottom, scrolls back once the bottom QA item has moved up
     * past its question text, returning true when it handled the view. questionTopOffset is the
     * container's screen y minus the question view's: container at 100 and question at 140 give
     * -40, so a top below -41 jumps to offset -40 and puts the question at the list top.
     */
    fun scrollToQuestion(bottomQAView: View): Boolean {
        if (state == ScrollControlState.BOTTOM_OUTPUT_TRACK_SCROLL
            && !qaScrollPending) {
            val qaTop = manager.getDecoratedTop(bottomQAView)
            if (qaTop < -1) {
                val questionTextView =
                    (bottomQAView as? ChatQAContainerView)?.let {
                        // Only the first RequestTextMessageView in depth-first order is used;
                        // without one the offset is 0 and the container top itself is aligned.
                        collectMessageViews(it).firstOrNull { it is RequestTextMessageView }
                    }
                val questionTopOffset = if (questionTextView == null) {
                    0
                } else {
                    val containerY = IntArray(2).also { bottomQAView.getLocationOnScreen(it) }[1]
                    val questionY = IntArray(2).also { questionTextView.getLocationOnScreen(it) }[1]
                    containerY - questionY
                }
                if (qaTop < questionTopOffset - 1) {
                    qaScrollPending = true
                    val position = chatScrollVM.getLastQaIndex()
                    val payload = ChatListDefaults.INSTANCE
                    // Same range guard as the public scroll methods; returning true here still
                    // counts the view as handled.
                    if (position < 0 || chatScrollVM.getLastQaIndex() in 0..<position) {
                        Logger2.debug()
                        return true
                    }
                    recyclerView.stopScroll()
                    if (manager.stackFromEnd) {
                        manager.stackFromEnd = false
                    }
                    setPayload(payload)
                    manager.scrollToPositionWithOffset(position, questionTopOffset)
                    recyclerView.needChangeScrollStatePending = true
                    return true
                }
            }
        }
        return false
    }

    /**
     * Tells the view model whether content remains below. With a range of 1000 and an 18dp slack
     * of 36px, an offset of 900 gives true and 970 gives false.
     */
    private fun updateBottomState(scrollY: Int, verticalScrollRange: Int) {
        val bottomIsMarker = canScrollDown(scrollY + topOffsetPx, verticalScrollRange)
        if (bottomIsMarker) {
            chatScrollVM.updateUpLoading(true)
        } else {
            chatScrollVM.updateUpLoading(false)
        }
    }
    /**
     * A zero range means the content fits, so nothing is below; otherwise one pixel short of the
     * range already counts as the end.
     */
    private fun canScrollDown(scrollY: Int, verticalScrollRange: Int): Boolean {
        if (verticalScrollRange == 0) {
            return false
        }
        return scrollY < verticalScrollRange - 1
    }
    /**
     * Central transition: recomputes bottom state, maps the event type to a scroll state, then
     * forwards the event to the view model. NullWrapper marks a code-driven settle, UnsetWrapper a
     * user drag, and EmptyWrapper the list coming to rest; leaving a bottom-side state releases
     * stackFromEnd first.
     */
    private fun dispatchScrollEvent(event: ValueWrapper) {
        val verticalOffset = recyclerView.computeVerticalScrollOffset()
        val verticalRange =
            recyclerView.computeVerticalScrollRange() -  recyclerView.computeVerticalScrollExtent()
        updateBottomState(verticalOffset, verticalRange)
        when (event) {
            is NullWrapper -> {
                if (atBottomSide) {
                    releaseStackFromEnd()
                }
                setScrollState(ScrollControlState.RV_SCROLL)
            }
            is UnsetWrapper -> {
                if (atBottomSide) {
                    releaseStackFromEnd()
                }
                setScrollState(ScrollControlState.USER_SCROLL)
            }
            is EmptyWrapper -> {
                // A placeholder value, as sent by triggerBottomScroll, forces IDLE without
                // consulting the offset and leaves pendingPayload in place.
                if (event.value == ChatListPlaceholders.INSTANCE) {
                    if (atBottomSide) {
                        releaseStackFromEnd()
                    }
                    setScrollState(ScrollControlState.IDLE)
                } else {
                    // If content is still below, the list rests away from the bottom; otherwise it
                    // is at the end, and the payload and value choose between output tracking and
                    // pinning.
                    if (canScrollDown(verticalOffset, verticalRange)) {
                        if (atBottomSide) {
                            releaseStackFromEnd()
                        }
                        setScrollState(ScrollControlState.IDLE)
                    } else if (pendingPayload == ChatListConstants.INSTANCE) {
                        setScrollState(ScrollControlState.BOTTOM_OUTPUT_TRACK_SCROLL)
                    } else if (event.value == BottomSideMarker) {
                        if (state != ScrollControlState.BOTTOM_OUTPUT_TRACK_SCROLL) {
                            enableStackFromEnd()
                            setScrollState(ScrollControlState.IDLE_BY_BOTTOM_SIDE)
                        }
                    } else {
                        enableStackFromEnd()
                        setScrollState(ScrollControlState.IDLE_BY_BOTTOM_SIDE)
                    }
                    // The payload is consumed once the idle event has been classified at the end
                    // of the list or away from it.
                    setPayload(null)
                }
            }
        }
        chatScrollVM.onScrollStateChanged(event)
    }

    /**
     * Gathers message views under a view in depth-first order; the linked set keeps that order and
     * drops repeats.
     */
    private fun collectMessageViews(view: View): List<View> {
        val viewSet = linkedSetOf<BaseChatMessageView<*>>()
        collectMessageViewsInto(view, viewSet)
        return viewSet.toList()
    }

    /**
     * Stops descending at the first message view on each branch, so message views nested inside
     * another are not collected.
     */
    private fun collectMessageViewsInto(view: View, viewSet: HashSet<BaseChatMessageView<*>>) {
        if (view is BaseChatMessageView<*>) {
            viewSet.add(view)
        } else if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                collectMessageViewsInto(view.getChildAt(index), viewSet)
            }
        }
    }

    /**
     * Returns the item's screen y minus its first markdown view's screen y. An item whose markdown
     * starts 60px below its top yields -60, and scrolling with that offset puts the markdown at
     * the list top. Returns 0 when the item is not laid out or holds no markdown view.
     */
    private fun computeItemOffset(position: Int): Int {
        val view = manager.findViewByPosition(position) ?: return 0
        val children = collectMessageViews(view)
        if (children.isEmpty()) return 0
        val child = children.firstOrNull {
            it is MarkDownMessageView<*>
        } ?: return 0
        val rootLocation = IntArray(2).also { child.getLocationOnScreen(it) }
        val childLocation = IntArray(2).also { view.getLocationOnScreen(it) }
        val offsetY = childLocation[1] - rootLocation[1]
        return offsetY
    }

    /**
     * Aligns a laid-out item's markdown content with the list top. An item not yet laid out is
     * first jumped to by its top, then aligned after the next layout pass through
     * scrollWhenLaidOut.
     */
    fun scrollToMessage(position: Int, payload: Any?) {
        if (position < 0 || chatScrollVM.getLastQaIndex() in 0..<position) {
            Logger2.debug()
            return
        }
        val offestView = manager.findViewByPosition(position)
        if (offestView == null) {
            scrollToMessageTop(position, payload)
            recyclerView.post {
                scrollWhenLaidOut(position, payload)
            }
            return
        }

        recyclerView.stopScroll()
        if (manager.stackFromEnd) {
            manager.stackFromEnd = false
        }
        setPayload(payload)
        val offset = computeItemOffset(position)
        manager.scrollToPositionWithOffset(position, offset)
        recyclerView.needChangeScrollStatePending = true
    }

    fun setPayload(payload: Any?) {
        pendingPayload = payload
    }

    /**
     * Smooth-scrolls to a position after the shared range guard, with stackFromEnd dropped so the
     * target is not pinned to the bottom.
     */
    fun scrollToMessageAligned(position: Int, payload: Any?) {
        if (position < 0 || chatScrollVM.getLastQaIndex() in 0..<position) {
            Logger2.debug()
            return
        }
        if (manager.stackFromEnd) {
            manager.stackFromEnd = false
        }
        smoothScrollTo(position, payload)
    }

    /**
     * Performs no range guard, unlike the other scroll methods.
     */
    fun smoothScrollTo(position: Int, payload: Any?) {
        recyclerView.stopScroll()
        setPayload(payload)
        recyclerView.smoothScrollToPosition(position)
    }

    /**
     * Smooth-scrolls to the position after the last QA index; does nothing while that index is -1.
     */
    fun scrollToNext(payload: Any?) {
        if (chatScrollVM.getLastQaIndex() != -1) {
            smoothScrollTo(chatScrollVM.getLastQaIndex() + 1, payload)
        }
    }

    /**
     * Like scrollToMessage but animated. The markdown offset is measured from the current layout
     * before the fling is stopped, so it is 0 if the target is not on screen.
     */
    fun smoothScrollWithOffset(position: Int, payload: Any?) {
        if (position < 0 || chatScrollVM.getLastQaIndex() in 0..<position) {
            Logger2.debug()
            return
        }
        if (manager.stackFromEnd) {
            manager.stackFromEnd = false
        }
        val offset = computeItemOffset(position)
        recyclerView.stopScroll()
        setPayload(payload)
        val scroller = OffsetSmoothScroller(offset, recyclerView.context)
        scroller.targetPosition = position
        manager.startSmoothScroll(scroller)
    }

    /**
     * Only records touches; the fling flag set here is consumed in onScrollStateChanged when the
     * list goes idle.
     */
    override fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downEvent?.recycle()
                downEvent = MotionEvent.obtain(event)
            }

            MotionEvent.ACTION_UP -> {
                // A move of more than 40dp between down and up marks the gesture as a fling; an up
                // with no recorded down gives false.
                pendingFling = downEvent?.let { down ->
                    abs(event.y - down.y) > DimenUtil.dpToPxFloat(40f)
                } ?: false
                downEvent?.recycle()
                downEvent = null
            }

            MotionEvent.ACTION_CANCEL -> {
                pendingFling = false
                downEvent?.recycle()
                downEvent = null
            }
        }
    }

    /**
     * Tracks the drag, settle and idle cycle. Idle dispatches an EmptyWrapper unless a drag never
     * produced movement, a settle after a code scroll dispatches a NullWrapper, and a fling at an
     * end asks for more data.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val canScrollUp = recyclerView.canScrollVertically(-1)
        val viewModelFlow = chatScrollVM.scrollStateFlow
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {       // 0: SCROLL_STATE_IDLE
                if (!userScrolling) {
                    dispatchScrollEvent(EmptyWrapper.factory.create())
                }
                // A fling counts only if the list is still at the end it was heading for:
                // direction -1 at the top, or 1 at the bottom. The bottom case re-runs
                // triggerBottomScroll from the callback if the list is pinned there.
                if (pendingFling) {
                    if (scrollDirection == -1 && !recyclerView.canScrollVertically(-1)) {
                        chatScrollVM.pullLoadMore(scrollDirection, null)
                    } else if (scrollDirection == 1 && !recyclerView.canScrollVertically(1)) {
                        chatScrollVM.pullLoadMore(scrollDirection) { _ ->
                            if (atBottomSide) {
                                triggerBottomScroll()
                            }
                        }
                    }
                }
                scrollDirection = 0
                userScrolling = false
                pendingFling = false
            }

            RecyclerView.SCROLL_STATE_DRAGGING -> {  // 1: SCROLL_STATE_DRAGGING
                userScrolling = true
                // The direction is fixed when the drag starts: -1 if the list is already at its
                // top, otherwise 1.
                scrollDirection = if (!canScrollUp) {
                    -1 // 拉起更多数据
                } else {
                    1
                }
            }

            RecyclerView.SCROLL_STATE_SETTLING -> { // 2: SCROLL_STATE_SETTLING
                if (!userScrolling) {
                    // Only a settle that begins from a resting state is reported, carrying the
                    // pending payload if one is set.
                    if (viewModelFlow.value is EmptyWrapper) {
                        val value = pendingPayload
                        if (value != null) {
                            dispatchScrollEvent(NullWrapper(value))
                        } else {
                            dispatchScrollEvent(NullWrapper.factory.create())
                        }
                    }
                }
                userScrolling = false
            }
        }
    }

    /**
     * The first vertical movement after a drag starts dispatches a single UnsetWrapper. Every
     * vertical movement then refreshes bottom state, tells the view model the direction, and
     * reports the position.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            if (userScrolling) {
                userScrolling = false
                val value = pendingPayload
                if (value != null) {
                    dispatchScrollEvent(UnsetWrapper(value))
                } else {
                    dispatchScrollEvent(UnsetWrapper.factory.create())
                }
            }
        }
        if (dy == 0) {
            return
        }
        val scrollY = recyclerView.computeVerticalScrollOffset()
        val verticalRange =
            recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
        updateBottomState(scrollY, verticalRange)
        // Reduced to the sign: dy of -37 becomes -1, and 12 becomes 1.
        val dy = dy / abs(dy)
        chatScrollVM.selectInterest(dy)
        scheduleNotifyScroll(0)
    }

    /**
     * Refreshes the up-loading flag, skipped when isAtBottom is false.
     */
    fun recheckBottomState() {
        if (!isAtBottom()) {
            return
        }
        val scrollY = recyclerView.computeVerticalScrollOffset()
        val range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
        updateBottomState(scrollY, range)
    }

    /**
     * Forces an idle dispatch with a placeholder payload, which dispatchScrollEvent maps to IDLE,
     * releasing stackFromEnd if the list was pinned.
     */
    fun triggerBottomScroll() {
        setPayload(ChatListPlaceholders.INSTANCE)
        recyclerView.needChangeScrollStatePending = true
        dispatchScrollEvent(EmptyWrapper(pendingPayload))
    }


    /**
     * Replays the idle classification with the current payload, so a payload set after the list
     * stopped can still choose the bottom state.
     */
    fun dispatchPendingScroll() {
        if (pendingPayload == null) {
            dispatchScrollEvent(EmptyWrapper.factory.create())
        } else {
            dispatchScrollEvent(EmptyWrapper(pendingPayload))
        }
    }

    /**
     * Stores the payload and, when isAtBottom holds, applies it at once through
     * dispatchPendingScroll.
     */
    fun onPayloadChanged(payload: Any?) {
        setPayload(payload)
        if (!isAtBottom()) {
            return
        }
        dispatchPendingScroll()
    }

    /**
     * Must be called before any other method that touches manager, or the lateinit read throws.
     */
    fun setLayoutManager(manager: LinearLayoutManager) {
        this.manager = manager
    }

    /**
     * True when the last visible position is within one item of the last QA index and that item's
     * bottom lies less than 720dp below the list's bottom. With last index 10, visible position 9
     * passes the count check and 8 does not. Returns false while the index is -1 or the view is
     * missing.
     */
    fun isNearBottom(): Boolean {
        val lastVisible = manager.findLastVisibleItemPosition()
        val itemCount = chatScrollVM.getLastQaIndex()
        if (itemCount == -1) {
            return false
        }
        if (itemCount - lastVisible >= bottomItemThreshold) {
            return false
        }
        val lastView = manager.findViewByPosition(lastVisible) ?: return false
        val offsetY = lastView.bottom - recyclerView.bottom
        return offsetY < bottomDistancePx
    }

    /**
     * Pins the list to the bottom with stackFromEnd, jumps to the last QA index, and reports the
     * position after a 100ms delay.
     */
    fun scrollToLatest(payload: Any?) {
        if (chatScrollVM.getLastQaIndex() != -1) {
            recyclerView.stopScroll()
            if (!manager.stackFromEnd) {
                manager.stackFromEnd = true
            }
            setPayload(payload)
            manager.scrollToPosition(chatScrollVM.getLastQaIndex())
            recyclerView.needChangeScrollStatePending = true
            scheduleNotifyScroll(100)
        }
    }

    /**
     * Jumps the last QA item's top to the list top, releasing stackFromEnd first.
     */
    fun scrollToCurrentTop(payload: Any?) {
        if (chatScrollVM.getLastQaIndex() != -1) {
            recyclerView.stopScroll()
            if (manager.stackFromEnd) {
                manager.stackFromEnd = false
            }
            setPayload(payload)
            manager.scrollToPositionWithOffset(chatScrollVM.getLastQaIndex(), 0)
            recyclerView.needChangeScrollStatePending = true
        }
    }

    /**
     * Starts two collectors in lifecycleScope. One turns view-model scroll requests into scroll
     * calls; the other reports the position 100ms after each non-idle edit-helper state. Each call
     * adds further collectors.
     */
    fun bindViewModel() {
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            chatScrollVM.getScrollEventFlow().collect { result ->
                when (result) {
                    is MessageResult.EmptyResult -> {
                        scrollToCurrentTop(result.value)
                    }
                    is MessageResult.StatusResult -> {
                        if (result.active) {
                            scrollToMessageAligned(result.code, result.payload)
                        } else {
                            scrollToMessageTop(result.code, result.payload)
                        }
                    }
                    is MessageResult.ProgressResult -> {
                        if (result.active) {
                            smoothScrollWithOffset(result.code, result.payload)
                        } else {
                            scrollToMessage(result.code, result.payload)
                        }
                    }
                    is MessageResult.ValueResult -> {
                        // A flagged value always jumps to the latest item. Near the bottom, only
                        // ChatListConstants.INSTANCE jumps there and other values smooth-scroll to
                        // the next item; away from the bottom, it jumps.
                        if (result.flag) {
                            scrollToLatest(result.value)
                        } else if (isNearBottom()) {
                            if (result.value == ChatListConstants.INSTANCE) {
                                scrollToLatest(result.value)
                            } else {
                                scrollToNext(result.value)
                            }
                        } else {
                            scrollToLatest(result.value)
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            bizContext.editHelper.state.collect {
                if (bizContext.editHelper.isIdle()) {
                    return@collect
                }
                scheduleNotifyScroll(100)
            }
        }
    }
}
