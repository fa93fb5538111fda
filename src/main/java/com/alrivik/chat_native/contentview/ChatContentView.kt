/*
 * Hosts the chat list view supplied by `store` inside a touch layer and content container, and
 * stacks a welcome page, an error view and a rounded loading overlay above it as the store's flows
 * change. The init block starts collectors in this view's own lifecycleScope for bottom padding,
 * chat item state, welcome page type, page offset, keyboard visibility and the combined loading
 * flags. Content changes pass through updateContentState, which resets per session id, and then
 * applyContentState. Touch dispatch runs a small gesture state machine: a rightward horizontal
 * drag that no child can scroll becomes a window drag, reported to store.handleWindowAction as
 * action 0 on start, 1 while moving and 2 with a velocity on release, and onInterceptTouchEvent
 * then takes the rest of the stream.
 */
package com.alrivik.chat_native.contentview

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.chat.util.hide
import app.chat.util.show
import app.log.DelegatingLogger
import app.log.FallbackDelegatingLogger
import app.log.Logger2
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.ui.ChatListView
import com.alrivik.chat_native.contentview.markdown.ChatMarkdownFactory
import com.alrivik.chat_native.contentview.newsession.NewSessionContentView
import com.alrivik.chat_native.contentview.newsession.NewSessionVModel
import com.alrivik.chat_native.contentview.newsession.PageType
import com.alrivik.chat_native.contentview.newsessionwelcome.WelcomeView
import com.alrivik.chat_native.contentview.utils.BottomPaddingAnimator
import com.alrivik.chat_native.web.OverlayFrameLayout
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import app.chat.config.AiChatConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import app.bridge2.AiOfficeManagerProvider
import theme2.ThemeObserver
import chattheme.ThemeChangeListener
import util.dp
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Acts as its own LifecycleOwner, so every coroutine started here, including welcomeJob, runs in
 * the scope of lifecycleRegistry.
 */
@SuppressLint("ViewConstructor")
class ChatContentView(androidContext: Context, val store: ChatContentVM) : FrameLayout(androidContext),
    ThemeObserver, ThemeChangeListener, LifecycleOwner {

    /**
     * Returned by `lifecycle`, so its state governs lifecycleScope and every collector launched in
     * init.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    private val chatContext: ChatContext = store.chatContext

    /**
     * Used only when a padding change is large enough and animation was requested (see
     * setListViewBottomPadding).
     */
    private val paddingAnimator = BottomPaddingAnimator(this)

    /**
     * Read from the store on every access rather than cached.
     */
    private val newSessionViewModel: NewSessionVModel
        get() = store.getNewSessionVModel()

    /**
     * Stays non-null once showWelcomeView has run, so callers check the view's visibility rather
     * than null to know whether the welcome page is showing.
     */
    private var welcomeView: NewSessionContentView? = null

    /** 上次记录的会话id */
    private var lastSessionId: String? = null

    /** 当前状态 */
    private var contentState: ContentStateType? = null

    /**
     * Created on the first ERROR state and nulled by removeErrorView, so at most one error view is
     * attached.
     */
    private var errorView: ChatContentErrorView? = null

    /** 欢迎页监听任务 */
    private var welcomeJob: Job? = null

    /**
     * The last requested bottom padding, recorded even when the change is handed to
     * paddingAnimator; isContentOverMaxHeight checks both this and the current paddingBottom.
     */
    private var lastPaddingBottom = 0

    /**
     * Assigned at the end of init; its only job is to turn an IDLE gesture into LONG_PRESS, which
     * then blocks a window drag.
     */
    private lateinit var gestureDetector: GestureDetector

    /**
     * Reading either lazy value adds the overlay as the topmost child of this view at that moment;
     * the loading view's factory reads the container first, so both always exist together.
     */
    private val loadingContainerLazy by lazy { createLoadingContainer() }
    private val loadingViewLazy by lazy { createLoadingView() }

    /** 实际内容容器 */
    private val contentContainer: ViewGroup = if (chatContext.themeManager.themeType == ThemeType.IMMERSIVE) {
        // The container type is fixed from the theme at construction; a later theme change does
        // not swap it.
        OverlayFrameLayout(androidContext)
    } else {
        FrameLayout(androidContext)
    }

    /**
     * contentContainer is added first, at index 0, so the welcome page inserted at index 1 sits
     * above the chat list.
     */
    init {
        // The store's view sits inside TouchControlLayer, which is given the store as its vModel.
        val flContainer = TouchControlLayer(androidContext).apply {
            vModel = store
        }
        flContainer.addView(store.getView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(contentContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        contentContainer.clipChildren = true
        contentContainer.addView(flContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Applies the current padding synchronously, without animation, so the first layout
        // already has it before the collector below emits.
        setListViewBottomPadding(store.getLayoutStateFlow().value.bottomPadding, "init", false)
        //监听底部间距变化
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            // Padding updates from this flow always pass isAnim=false, so they are applied
            // directly and never animated.
            store.getLayoutStateFlow().map { it.bottomPadding }
                .distinctUntilChanged()
                .collect {
                    setListViewBottomPadding(it, "insertBottom", false)
                }
        }
        //注册主题变化监听
        chatContext.themeManager.addListener(true, WeakReference(this))
        //监听内容状态变化
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            // Null snapshots are skipped; each state still goes through updateContentState's
            // session and stickiness filter.
            collectFlow(store.chatItemsFlow) { chatItems ->
                if (chatItems != null) {
                    updateContentState(chatItems.state)
                }
            }
        }
        //监听welcome变化
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            // A page type change only rebuilds an existing welcome page: the old one is detached
            // and released and a new one is built for the new type; the first one is created by
            // showWelcome.
            collectFlow(store.getNewSessionVModel().pageTypeFlow) { pageType ->
                if (welcomeView != null) {
                    removeView(welcomeView?.view!!)
                    welcomeView?.release()
                    showWelcomeView(pageType)
                }
            }
        }
        //状态变化时更新PAA展示
        lifecycleScope.launch {
            // Offsets 0, 1 and 2 refresh the PAA state, where 2 means loading; any other offset is
            // ignored.
            store.getPageOffsetFlow().collect { index ->
                when (index) {
                    0, 1, 2 -> {
                        updatePaaState()
                    }
                }
            }
        }
        lifecycleScope.launch {
            store.getKeyboardVisibleFlow().collect {
                updatePaaState()
            }
        }
        //任一条件成立时显示loading
        lifecycleScope.launch {
            // Loading shows when any of the three flags is true; while it shows, the error view is
            // removed and the new-session state is cleared.
            collectFlow(
                combine(store.hasContentFlow, store.getLoadingFlow(), store.getSessionViewModel().loadingFlow) { hasContent, status, isPersisted -> hasContent || status || isPersisted }
            ) { shouldShow ->
                if (shouldShow) {
                    showLoading()
                    removeErrorView()
                    resetNewSession()
                } else {
                    hideLoading()
                }
            }
        }
        // The chat context takes the provider's current session id once, at construction.
        val sessionId = AiOfficeManagerProvider.instance.currentSessionId
        chatContext.setSessionId(sessionId)
        gestureDetector = GestureDetector(androidContext, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                if (moveStatus == MoveStaus.IDLE) {
                    moveStatus = MoveStaus.LONG_PRESS
                }
            }
        })

    }

    /**
     * A 42dp looping animation centered in the loading container; it adds itself to that container
     * while being built.
     */
    private fun createLoadingView(): LottieAnimationViewEx {
        return LottieAnimationViewEx(context).apply {
            setLoop(true)
            val loadingWidthAndHeight = 42f.dp
            val layoutParams = LayoutParams(loadingWidthAndHeight, loadingWidthAndHeight)
            layoutParams.gravity = Gravity.CENTER
            getLoadingViewContainer().addView(this, layoutParams)
            setAnimation("lottie/loading/data.json")
        }
    }

    /**
     * A full-size overlay with 16dp rounded corners in the theme's white background color, added
     * as the last child so it covers views added before it.
     */
    private fun createLoadingContainer(): FrameLayout {
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val loadingContainer = FrameLayout(context)
        val roundRadius = 16f.dp
        loadingContainer.background = ResourceUtil.roundRect(roundRadius, roundRadius, roundRadius, roundRadius, ResourceUtil.themeColor("default_background_white", 1.0f))
        addView(loadingContainer, layoutParams)
        return loadingContainer
    }

    /**
     * downX/downY hold where the gesture began and feed the slop test; lastX gives the per-event
     * delta passed to canScrollAt.
     */
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    /**
     * Reset to the finger's x when a window drag begins, so reported offsets start at 0 instead of
     * including the slop distance.
     */
    private var moveStartX = 0f
    private var downTime = System.currentTimeMillis()
    private var lastEventTime = System.currentTimeMillis()
    private var moveStatus: MoveStaus = MoveStaus.IDLE
    /**
     * pendingTouch marks a single-finger gesture that began in the content area; skipKeyboardHide
     * is the one-shot result checked by isCanHideKeyBoard.
     */
    private var pendingTouch = false
    private var skipKeyboardHide = false


    /**
     * Gates all three touch overrides; when false they behave exactly like FrameLayout, and
     * onTouchEvent no longer consumes events.
     */
    private fun isFeatureEnabled(): Boolean {
        return AiChatConfig.isInteChatSlideCloseEnabled() && chatContext.editHelper.isIdle()
    }

    /**
     * Welcome visible: its title height plus the login top height, or 0 if the title height is
     * null; otherwise the list's measured height plus the same top height. Assumes store.getView()
     * is a ChatListView.
     */
    fun getRealShowContentHeight(): Int {
        if (welcomeView?.view?.visibility == View.VISIBLE) {
            return welcomeView?.titleViewHeight?.plus(ChatListView.getLoginTopHeight()) ?: 0
        } else {
            return (store.getView() as ChatListView).chatRecyclerView.measuredHeight + ChatListView.getLoginTopHeight()
        }
    }

    /**
     * Callers must remove any previous welcome view first, as the pageType collector does; the new
     * one goes in at index 1, above the content container but below later overlays.
     */
    internal fun showWelcomeView(pageType: PageType) {
        welcomeView = WelcomeView(context, pageType)
        welcomeView!!.setParentScope(lifecycleScope)
        (welcomeView!! as WelcomeView).bindViewModel(store.getNewSessionVModel())
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(welcomeView?.view!!, 1, layoutParams)
    }

    /**
     * Sets padding on the chat list itself, unlike setListViewBottomPadding, which pads this whole
     * view.
     */
    fun setChatRecycleListViewPaddingBottom(paddingBottom: Int, source: String = "", isAnim: Boolean = false) {
        (store.getView() as ChatListView).setChatRecycleListViewPaddingBottom(paddingBottom, source, isAnim)
    }

    /**
     * Equal values do nothing. A change animates only when isAnim is true and it exceeds
     * ANIM_MIN_OFFSET: at 3x density that is 21px, so 0 to 100 animates, while 100 to 110 is set
     * directly.
     */
    fun setListViewBottomPadding(paddingBottom: Int, source: String = "", isAnim: Boolean = false) {
        if (this.paddingBottom != paddingBottom) {
            val needAnim = abs(paddingBottom - this.paddingBottom) > ANIM_MIN_OFFSET && isAnim
            if (needAnim) {
                paddingAnimator.animateTo(this.paddingBottom, paddingBottom)
            } else {
                setPadding(0, paddingTop, 0, paddingBottom)
            }
            lastPaddingBottom = paddingBottom
            DelegatingLogger.d("ChatContentView", "setListViewBottomPadding $paddingBottom ,  source = $source", null)
            FallbackDelegatingLogger.i("ChatContentView", "setListViewBottomPadding $paddingBottom , source = $source", null)
        }
    }


    /**
     * The logged `bottom` is this view's bottom edge, not the list's height.
     */
    fun setVerticalAiViewScroll(isCanScrollList: Boolean = false) {
        (store.getView() as ChatListView).setVerticalAiViewScroll(isCanScrollList)
        DelegatingLogger.d("ChatContentView", "setVerticalAiViewHeight $bottom ,  isCanScrollList = $isCanScrollList", null)
    }

    // The chat's theme manager (ChatContext.themeManager) tells its listeners here.
    override fun onThemeChanged(theme: ThemeType) = onThemeTypeChanged(theme)

    /**
     * Besides the markdown, store and welcome page, it rebuilds the loading background; reading
     * loadingContainer creates the overlay if it does not exist yet.
     */
    override fun onThemeTypeChanged(theme: ThemeType) {
        ChatMarkdownFactory.applyTheme(theme)
        store.onThemeChanged(theme)
        welcomeView?.let { (it as WelcomeView).onThemeChanged() }
        loadingContainer.background = ResourceUtil.roundRect(16f.dp, 16f.dp, 16f.dp, 16f.dp, ResourceUtil.themeColor("default_background_white", 1.0f))
    }

    /**
     * Only observes events to track the gesture; the final super call always lets children receive
     * the same stream.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        DelegatingLogger.d("ChatContentView", "dispatchTouchEvent ${event?.action}", null)
        if (!isFeatureEnabled()) {
            return super.dispatchTouchEvent(event)
        }
        if (event != null) {
            gestureDetector.onTouchEvent(event)
            // Computed before lastX is updated, so it is the change since the previous event; it
            // is only used on ACTION_MOVE.
            val currentDx = event.x - lastX
            lastX = event.x
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    moveStartX = event.x
                    downTime = System.currentTimeMillis()
                    lastEventTime = downTime
                    moveStatus = MoveStaus.IDLE
                    // A tap while the input is focused just clears focus and turns auto-scroll
                    // off; any other down turns auto-scroll back on.
                    if (store.isInputFocused()) { // 输入法打开，只关闭输入法，不允许滚动
                        store.setInputFocused(false)
                        store.scrollViewModel.setAutoScrollEnabled(false)
                    } else {
                        store.scrollViewModel.setAutoScrollEnabled(true)
                    }
                    // 延迟键盘隐藏判定：在手势结束时判断
                    pendingTouch = store.isTouchInContent(event.x, event.y)
                    // Cleared here so a stale skip from an earlier gesture cannot suppress hiding
                    // the keyboard.
                    skipKeyboardHide = false
                }

                // A second finger makes an idle gesture multi-pointer, which cannot become a drag,
                // and cancels the content-tap check.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // 多指触控时视为多指状态
                    if (moveStatus == MoveStaus.IDLE && event.pointerCount > 1) {
                        moveStatus = MoveStaus.MULTI_POINTER
                    }
                    pendingTouch = false
                }

                // moveStatus is not reset here; it keeps its value until the next ACTION_DOWN.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    lastEventTime = System.currentTimeMillis()
                    val deltaX = event.x - moveStartX
                    when (moveStatus) {
                        MoveStaus.MOVE_HORIZONTAL_TO_RIGHT -> {
                            // Velocity in px/s: 300px over 150ms gives (300/150)*1000 = 2000. The
                            // duration counts from ACTION_DOWN, while deltaX counts from the drag
                            // start.
                            val timeStamp = lastEventTime - downTime
                            val velocity = if (timeStamp > 0) ((deltaX / timeStamp) * 1000).toInt() else 0
                            val layoutConfig = ChatLayoutConfig(2, deltaX, velocity)
                            store.handleWindowAction(layoutConfig)
                        }
                        else -> {}
                    }
                    downX = 0f
                    downY = 0f
                    moveStartX = 0f
                    // 手势结束时再判定是否为内容区点击
                    if (pendingTouch) {
                        skipKeyboardHide = store.isTouchInContent(event.x, event.y)
                    } else {
                        skipKeyboardHide = false
                    }
                    pendingTouch = false
                }

                // Only IDLE can change state here, so a gesture that became a child scroll, long
                // press or multi-pointer gesture stays that way.
                MotionEvent.ACTION_MOVE -> {
                    DelegatingLogger.d("ChatContentView", "dispatchTouchEvent MotionEvent.ACTION_MOVE : $moveStatus", null)
                    if (moveStatus == MoveStaus.IDLE && event.pointerCount > 1) {
                        moveStatus = MoveStaus.MULTI_POINTER
                    }
                    val dx = event.x - downX
                    val dy = event.y - downY
                    val deltaX = event.x - moveStartX
                    when (moveStatus) {
                        MoveStaus.IDLE -> {
                            // With a paging slop of 16px the threshold is 32px; dx=40, dy=15
                            // passes because 40 > 30, while dy=25 fails because 40 is not above
                            // 50.
                            val scaledTouchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop * 2
                            // 向右水平移动：子view可横向滚动时交给子view，否则拖动窗口
                            if (abs(dx) >= scaledTouchSlop && abs(dx) > abs(dy) * 2 && dx > 0) {
                                // If a view under the finger can still scroll toward this
                                // movement, the gesture is left to that child for good.
                                if (canScrollAt(this, false, currentDx.toInt(), event.x.toInt(), event.y.toInt())) {
                                    moveStatus = MoveStaus.MOVE_HORIZONTAL_FOR_CHILD
                                } else {
                                    moveStatus = MoveStaus.MOVE_HORIZONTAL_TO_RIGHT
                                    // Restarts the offset origin and tells the store that a drag
                                    // has begun, as action 0 with offset 0.
                                    moveStartX = event.x
                                    store.handleWindowAction(ChatLayoutConfig(0, 0f))
                                }
                            }
                            //超过滑动阈值
                            if (abs(dx) >= scaledTouchSlop || abs(dy) >= scaledTouchSlop) {
                                if (moveStatus != MoveStaus.MOVE_HORIZONTAL_TO_RIGHT) {
                                    store.scrollViewModel.setAutoScrollEnabled(false)// 移动过程中禁用自动滚动
                                }
                            }
                        }

                        // Reports the drag offset from the drag start, as action 1, on every move.
                        MoveStaus.MOVE_HORIZONTAL_TO_RIGHT -> {
                            val layoutConfig = ChatLayoutConfig(1, deltaX)
                            store.handleWindowAction(layoutConfig)
                        }

                        else -> {}
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Hit-tests children from topmost to bottommost, converting the point into each child's
     * coordinates by adding the parent's scroll and subtracting the child's left/top. The root is
     * passed horizontal=false, so only descendants can answer true; direction is negated to ask
     * whether content can scroll against the finger's movement.
     */
    private fun canScrollAt(v: View, horizontal: Boolean, direction: Int, x: Int, y: Int): Boolean {
        if (v is ViewGroup) {
            val offsetX = v.scrollX
            val offsetY = v.scrollY
            for (index in v.childCount - 1 downTo 0) {
                val child = v.getChildAt(index)
                if (x + offsetX >= child.left && x + offsetX < child.right && y + offsetY >= child.top && y + offsetY < child.bottom) {
                    if (canScrollAt(child, true, direction, x + offsetX - child.left, y + offsetY - child.top)) {
                        return true
                    }
                }
            }
        }
        return horizontal && v.canScrollHorizontally(-direction)
    }

    /** 历史消息列表内容高度加底部间距是否超过视图高度 */
    fun isContentOverMaxHeight(): Boolean {
        // True if either padding pushes content past the view: contentHeight 1500 with padding 300
        // in a 1700px view gives 1800 > 1700.
        val contentHeight = store.contentHeight
        DelegatingLogger.d("ChatContentView", "isContentOverMaxHeight $contentHeight , measuredHeight = $measuredHeight, paddingBottom = $paddingBottom , lastPaddingBottom = $lastPaddingBottom", null)

        //ps.包含历史消息列表和底部的计数
        return contentHeight + paddingBottom > measuredHeight || contentHeight + lastPaddingBottom > measuredHeight
    }

    fun isContentInBottom(): Boolean {
        return store.isPositionInBottom()
    }

    /**
     * Checks in order: welcome page, empty list, the one-shot skip (cleared when read), then
     * whether auto-scroll is on.
     */
    fun isCanHideKeyBoard(): Boolean {
        if (isShowingWelcome()) {
            return true
        }
        if (store.getChatListViewModel().itemCount == 0) {//空列表， 返回true
            return true
        }
        if (skipKeyboardHide) {//跳过一次键盘隐藏
            skipKeyboardHide = false
            return false
        }
        return store.scrollViewModel.isAutoScrollEnabled()
    }

    /** 当前历史消息列表视图滑动到底部［含无法滑动的情况］ */
    fun isPositionInBottom(): Boolean {
        if (welcomeView?.view?.visibility == View.VISIBLE) {
            return true
        }
        // canScrollVertically(1) is false once the list cannot move further down, which also holds
        // for a list too short to scroll.
        return (!(store.getView() as ChatListView).chatRecyclerView.canScrollVertically(1))
    }

    fun isShowingWelcome(): Boolean {
        return welcomeView?.view?.visibility == View.VISIBLE
    }

    /**
     * On a non-zero page offset it only asks the welcome model to refresh. On offset 0 it cancels
     * welcomeJob first so showWelcome's early return does not skip the rebuild.
     */
    fun refreshWelcomeState() {
        //含历史消息则不执行
        if (store.getChatListViewModel().itemCount == 0) {
            if (store.getPageOffsetFlow().value != 0) {
                newSessionViewModel.emitRefreshEvent()
            } else {
                //防重复执行
                welcomeJob?.cancel()
                welcomeJob = null
                showWelcome()
            }
        }
    }

    /**
     * LOADING only records the state; loading visibility comes from the combined flow in init.
     */
    fun applyContentState(state: ContentStateType) {
        contentState = state
        when (state) {
            ContentStateType.LOADING -> {
            }

            ContentStateType.WELCOME -> {
                removeErrorView()
                showWelcome()
            }

            ContentStateType.NORMAL -> {
                resetNewSession()
                removeErrorView()
            }

            // The error view is created once and added last, covering the content; a repeated
            // ERROR only resets the new-session state.
            ContentStateType.ERROR -> {
                resetNewSession()
                if (errorView == null) {
                    errorView = ChatContentErrorView(context, chatContext).also {
                        it.bind(store)
                        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                        addView(it, lp)
                    }
                }
            }
        }
    }

    /**
     * A new session id clears contentState and the welcome watch so the previous session's state
     * does not block this one.
     */
    fun updateContentState(state: ContentStateType) {
        val sessionId = store.getSessionViewModel().sessionFlow.value?.sessionId
        if (sessionId != lastSessionId) {
            lastSessionId = sessionId
            contentState = null
            welcomeJob?.cancel()
            welcomeJob = null
        }
        //非ERROR状态：与当前状态相同，或当前已是NORMAL/ERROR时忽略
        if (state != ContentStateType.ERROR && (state == contentState || contentState == ContentStateType.NORMAL || contentState == ContentStateType.ERROR)) return
        // NORMAL and ERROR are sticky: with NORMAL current, an incoming WELCOME is ignored but
        // ERROR is applied, and once ERROR is current only ERROR is applied again.
        applyContentState(state)
    }

    /**
     * welcomeJob doubles as the 'already showing' marker, so repeated calls do nothing until it is
     * cleared.
     */
    private fun showWelcome() {
        if (welcomeJob != null) return //已经显示了欢迎
        if (welcomeView != null) { // 欢迎页已创建，更新欢迎语状态
            store.getNewSessionVModel().setLoading(true)
        } else {
            showWelcomeView(store.getNewSessionVModel().pageTypeFlow.value)
        }
        store.getNewSessionVModel().emitRefreshEvent()
        store.getNewSessionVModel().setSessionSwitching()
        // drop(1) skips the first value, so only a later non-null interest clears the welcome
        // state, which also cancels this same job.
        welcomeJob = lifecycleScope.launch {
            store.getInterestViewModel().qaContainer.drop(1).collect { interest ->
                if (interest != null) {
                    resetNewSession()
                }
            }
        }
    }

    /**
     * Cancelling welcomeJob lets a later showWelcome run again.
     */
    internal fun resetNewSession() {
        welcomeJob?.cancel()
        welcomeJob = null
        newSessionViewModel.clearUiState()
    }

    fun getChatListRecyclerView(): RecyclerView {
        return (store.getView() as ChatListView).chatRecyclerView
    }

    fun clearContent() {
        store.contentWindow.resetState()
    }

    /** 设置滚动锁定 */
    fun setScrollLocked(locked: Boolean) {
        store.contentWindow.setScrollLocked(locked)
    }

    /**
     * Ending a drag locks scrolling and resets the offset to 0; during a drag scrolling is
     * unlocked and the offset follows the finger.
     */
    fun setDragOffset(currentOffset: Float, isMoveEnd: Boolean) {
        if (isMoveEnd) {
            store.contentWindow.setScrollLocked(true)
            store.contentWindow.setOffset(0f)
        } else {
            store.contentWindow.setScrollLocked(false)
            store.contentWindow.setOffset(currentOffset)
        }
    }

    /**
     * Once a window drag starts, returning true takes the stream from the children, which then
     * receive a cancel, and the remaining events come to onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        DelegatingLogger.d("ChatContentView", "onInterceptTouchEvent ${ev?.action}", null)
        if (!isFeatureEnabled()) {
            return super.onInterceptTouchEvent(ev)
        }
        if (moveStatus == MoveStaus.MOVE_HORIZONTAL_TO_RIGHT) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Returning true consumes every event that reaches this view, so it keeps receiving the
     * gesture through the up event that may dismiss the input.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        DelegatingLogger.d("ChatContentView", "onTouchEvent ${event?.action}", null)
        if (!isFeatureEnabled()) {
            return super.onTouchEvent(event)
        }
        if (event?.actionMasked == MotionEvent.ACTION_UP || event?.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            if (isCanHideKeyBoard()) {
                store.dismissInput()
            }
        }
        return true
    }

    /**
     * Reading this creates the container on first use.
     */
    private fun getLoadingViewContainer(): FrameLayout {
        return loadingContainerLazy
    }

    private val loadingContainer: FrameLayout get() = getLoadingViewContainer()
    private fun getLoadingView(): LottieAnimationViewEx {
        return loadingViewLazy
    }

    /**
     * The JvmName keeps this property's getter from clashing with the getLoadingView() function on
     * the JVM.
     */
    @get:JvmName("loadingViewValue")
    private val loadingView: LottieAnimationViewEx get() = getLoadingView()
    /**
     * Hiding also creates both views if they do not exist yet.
     */
    private fun hideLoading() {
        loadingContainer.hide()
        loadingView.stop()
    }

    /**
     * The animation starts only when it is not already running, so repeated show calls do not
     * restart it.
     */
    private fun showLoading() {
        loadingContainer.show()
        if (!loadingView.isAnimating) {
            loadingView.play()
        }
    }

    /**
     * Safe to call repeatedly: with no error view it only leaves the field null.
     */
    internal fun removeErrorView() {
        errorView?.let {
            removeView(it)
        }
        errorView = null
    }


    /**
     * Runs only while the welcome page is visible. It acts only when the wanted state matches
     * hasContentItems: with the keyboard visible or offset 2 and content items present it calls
     * setLoading(index == 2); with the keyboard hidden, offset 0 and no items it calls
     * setPaaContent(false).
     */
    private fun updatePaaState() {
        welcomeView?.takeIf { it.view.visibility == View.VISIBLE }?.let {
            val isFocused = store.getKeyboardVisibleFlow().value
            val index = store.getPageOffsetFlow().value
            val newsPaaState = isFocused || index != 0
            if (newsPaaState != !newSessionViewModel.uiStateFlow.value.hasContentItems()) {
                if (newsPaaState) {
                    val isPaaLoading = index == 2
                    newSessionViewModel.setLoading(isPaaLoading)
                } else {
                    newSessionViewModel.setPaaContent(false)
                }
            }
        }
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    fun getAndroidContext(): Context {
        return context
    }

    /**
     * The store's content height capped at this view's measured height: 1500 in a 1200px view
     * gives 1200.
     */
    fun getContentViewHeight(): Int {
        val contentHeight = store.contentHeight
        return if (contentHeight > measuredHeight) measuredHeight else contentHeight
    }

    fun getView(): ViewGroup {
        return this
    }


    /**
     * Kept in pixels so it can be compared directly with padding differences.
     */
    companion object {
        /** 底部间距变化触发动画的最小差值 */
        private val ANIM_MIN_OFFSET = ResourceUtil.dpToPxF(7f)
    }
}
