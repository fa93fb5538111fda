/*
 * Hosts the cloud drive home tab as three stacked layers: a background, a vertical column holding
 * a logo bar and a refresh-wrapped scroll area, and a foreground with a bottom-right add icon and
 * a continue-watching card. The scroll position plus an externally pushed foot offset feed
 * updateHeaderOffset, which drives the header and background, while a view-tree scroll listener
 * animates the add icon down or back. Lifecycle, tab, home enter/leave, background, login,
 * occupancy and config callbacks update shared flags that decide whether the foreground is active
 * and whether a continue-watching candidate is fetched. Each fetch is tied to a session number and
 * a suppress count, and a change to either drops late results. A candidate that arrives before the
 * round's first pre-draw is held until then, and onDestroy undoes the registrations made in init.
 */
package com.bririlin.clouddrive.homepage.maintab

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import cms.CmsConfig

import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.background.CDHomePageMainTabbackgroundView
import com.bririlin.clouddrive.homepage.maintab.view.container.CDHomePageMainTabContainerView
import com.bririlin.clouddrive.homepage.maintab.view.foreground.CDHomePageMainTabForegroundView
import com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching.ContinueWatchingRemote
import com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching.ContinueWatchingState
import com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching.HomeVideoContinueWatchingItem
import com.bririlin.clouddrive.homepage.maintab.view.head.EmptyFooter
import com.bririlin.clouddrive.homepage.maintab.view.head.EmptyHeader
import com.bririlin.clouddrive.homepage.maintab.view.head.HomeHeaderLogoView
import com.bririlin.clouddrive.homepage.maintab.view.head.HomeHeaderView
import com.bririlin.clouddrive.homepage.model.UserInfo
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.kmp.base.kmp_base.AppCoroutineScope
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveFileService
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.listener.ParamConfigListener
import com.alrivik.business.stat.StatHelper
import com.alrivik.config.RuntimeSettings
import com.alrivik.ui.prodialog.ObserverRegistry
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.DayNightListener
import com.ucweb.common.util.thread.ThreadManager

import design.DesignUnitUtils

import app.devicelimit.DeviceLimitDialogs

import dimen.DimenUtils

import hometab.HomePageMainTabView

import kotlinx.coroutines.launch

import logging.LogLevel2
import logging.Logger2

import stat.PageHost
import app.camera.contract.PageInfo

import progress.listener.ProgressListener

import app.keyboard.SystemBarUtil

import app.flutter.cover.setBottomMargin
import app.flutter.cover.setTopMargin
import app.flutter.cover.setTopMarginPx

import window.MainWindowInterface

/**
 * Built only in code with a window interface argument, so the standard inflation constructors are
 * absent and the lint check for them is suppressed.
 */
@SuppressLint("ViewConstructor")
class CDHomePageMainTabView @JvmOverloads constructor(
    context: Context,
    val mainWindowInterface: MainWindowInterface
) : FrameLayout(context), DayNightListener, HomePageMainTabView, ProgressListener, PageHost, PageInfo, ObserverRegistry.StateListener {

    /**
     * Set by onDestroy and cleared by onCreate; posted work, config pushes and occupancy events
     * check it so they do nothing after teardown.
     */
    private var destroyed = false
    /**
     * Direction last chosen by the scroll listener: true once the add icon was sent toward
     * referenceHeight, false once sent back to zero; an animation starts only when this flips.
     */
    private var bottomAreaExpanded = false
    /**
     * Running add-icon animation, cancelled before a new one starts so two animators never write
     * mBottomDPSum at once.
     */
    private var bottomAnimator: ValueAnimator? = null
    /**
     * Size last forwarded by layoutRunnable, so an unchanged size is not forwarded again.
     */
    private var lastWidth = 0
    private var lastHeight = 0

    private var headerLogoView: HomeHeaderLogoView? = null
    private lateinit var rootContainer: LinearLayout
    private lateinit var backgroundView: CDHomePageMainTabbackgroundView
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private var headerView: HomeHeaderView? = null
    private lateinit var scrollView: NestedScrollView
    /**
     * Offset pushed in through updateFootMovingDistance; added to scrollDistance for the header
     * offset and to each scroll delta in the view-tree scroll listener.
     */
    var footMovingDistance = 0
    /**
     * Current vertical scroll of scrollView, written by its scroll-change listener.
     */
    var scrollDistance = 0
    private lateinit var scrollContentView: CDHomePageMainTabContainerView
    private lateinit var foregroundView: CDHomePageMainTabForegroundView
    /**
     * Header offset after the referenceHeight cap, also passed to the background as its alpha
     * input.
     */
    var distanceSum = 0
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Current add-icon push-down in px, animated between 0 and referenceHeight; the icon's bottom
     * margin is set to its negative.
     */
    var mBottomDPSum = 0
    var isCreated = false

    /**
     * True from onShow or onResume until onHide or onPause.
     */
    private var screenVisible = false
    private var inBackground = false
    /**
     * Net count of true minus false ObserverRegistry events, never below zero; any nonzero value
     * keeps the foreground inactive.
     */
    private var occupancyCount = 0
    /**
     * Marks that a round was started or a showing card was kept for the current visible period; it
     * stops a second round while visible and is cleared on hide, on pause outside background, on
     * home leave and on account changes.
     */
    private var continueWatchingRequested = false
    /**
     * Set by onInternalHomeLeave; while set no candidate is requested or shown, and only onShow
     * clears it.
     */
    private var continueWatchingSuppressed = false
    /**
     * Raised on each suppression; a request callback compares it with the value taken when the
     * request began and drops its result on a mismatch.
     */
    private var suppressCount = 0
    private var touchMoving = false
    /**
     * Round token, raised when a round starts or must be abandoned (home leave, logout, account
     * switch, destroy) so older callbacks and posted show steps fail their check.
     */
    private var session = 0
    /**
     * Set by the pre-draw listener of the current round; until then an Available result is parked
     * in pendingContinueWatching.
     */
    private var continueWatchingReady = false
    private var pendingContinueWatching: HomeVideoContinueWatchingItem? = null
    /**
     * Pre-draw listener of the current round; at most one is registered because removeShowListener
     * runs before another is added.
     */
    private var showListener: ViewTreeObserver.OnPreDrawListener? = null

    /**
     * Posted from onSizeChanged; forwards the size only when both sides are positive and one
     * differs from the last forwarded size, so 1080x0 is skipped and a repeat of 1080x2200 is
     * ignored.
     */
    private val layoutRunnable = Runnable {
        val viewWidth = width
        val viewHeight = height
        if (!destroyed && viewWidth > 0 && viewHeight > 0 && (viewWidth != lastWidth || viewHeight != lastHeight)) {
            lastWidth = viewWidth
            lastHeight = viewHeight
            scrollContentView.onScrollChanged(viewWidth, viewHeight)
        }
    }
    /**
     * False between onHomeLeave and onHomeEnter; needed both for an active foreground and for an
     * active round.
     */
    private var inHome = true
    // Stays true until the first device limit check has run; onResume only re-checks after that.
    @JvmField internal var deviceLimitCheckPending = true
    /**
     * Session of the last request sent, so a second call for the same session is ignored; -1 lets
     * the first session through.
     */
    private var lastRequestedSession = -1
    /**
     * Login and uid snapshot compared in onLoginStateChanged and onUserChanged to tell a new login
     * from an account switch; a missing uid is stored as empty.
     */
    private var loggedIn = UserInfoProxy.getInstance().isLogin()
    private var userId = UserInfoProxy.getInstance().getUid() ?: ""
    /**
     * Forwards config pushes for the switch key; registered in init and removed in onDestroy.
     */
    private val paramConfigListener = object : ParamConfigListener {
        override fun onParamChanged(key: String?, value: String?, recall: Boolean) {
            onContinueWatchingSwitchChanged(key, value, recall)
        }
    }

    /**
     * Adds layers in draw order: background first, then the column with logo and scroll area, then
     * the foreground on top so its icon and card overlay the content.
     */
    init {
        backgroundView = CDHomePageMainTabbackgroundView(context)
        addView(backgroundView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        headerView = backgroundView.headerView
        headerView?.homePageWindowImpl = mainWindowInterface
        (headerView?.parent as? ViewGroup)?.clipChildren = false
        rootContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        addView(rootContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        foregroundView = CDHomePageMainTabForegroundView(context)
        addView(foregroundView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        ).apply {
            // Leaves the same 64-unit bottom strip as the refresh layout's bottom margin below, so
            // foreground and content end at the same edge.
            setMargins(0, 0, 0, DesignUnitUtils.toPx(64))
        })
        foregroundView.rightBottomAddIcon?.setOnClickListener(MainTabUploadClickListener())

        headerLogoView = HomeHeaderLogoView(context)
        headerLogoView?.visibility = View.VISIBLE
        // Logo bar height is 60dp plus the status bar, the same value as logoHeight used by the
        // scroll listener.
        rootContainer.addView(headerLogoView, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(60) + SystemBarUtil.getStatusBarHeight())

        smartRefreshLayout = SmartRefreshLayout(context)
        smartRefreshLayout.setRefreshHeader(EmptyHeader(context))
        smartRefreshLayout.setRefreshFooter(EmptyFooter(context))
        smartRefreshLayout.setOnMultiListener(MainTabRefreshListener(this))
        // Over-scroll drag stays on while refresh, load-more and bounce are off, so the content
        // can be dragged past its ends without starting a refresh or load-more.
        smartRefreshLayout.setEnableOverScrollDrag(true)
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setEnableOverScrollBounce(false)

        scrollView = object : NestedScrollView(context) {
            override fun onTouchEvent(ev: MotionEvent): Boolean {
                // True only while a MOVE event is being dispatched, letting the scroll-change
                // listener tell a finger drag from a fling or programmatic scroll; the finally
                // resets it even if super throws.
                touchMoving = ev.actionMasked == MotionEvent.ACTION_MOVE
                return try {
                    super.onTouchEvent(ev)
                } finally {
                    touchMoving = false
                }
            }
        }
        scrollView.setVerticalScrollBarEnabled(false)
        scrollView.setHorizontalScrollBarEnabled(false)
        smartRefreshLayout.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Zero height with weight 1 makes the refresh layout fill what the logo bar leaves, minus
        // the 64-unit bottom margin.
        rootContainer.addView(smartRefreshLayout, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f
        ).apply { bottomMargin = DesignUnitUtils.toPx(64) })

        scrollContentView = CDHomePageMainTabContainerView(context)
        scrollContentView.bindShells(mainWindowInterface, this)
        scrollView.addView(scrollContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Picks the day or night scroll background once at start; onFinished repeats it on theme
        // change.
        updateScrollBgResource()

        // A finger-driven scroll suppresses the continue-watching card with the reason scroll
        // before the header is updated.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (touchMoving && scrollY != oldScrollY) {
                onInternalHomeLeave("scroll")
            }
            scrollDistance = scrollY
            updateHeaderOffset()
        })
        // The scroll background's top margin is this height minus scrollY, so it slides with the
        // content: a 200 px bar at scrollY 50 gives 150, and past 200 it goes negative.
        val logoHeight = SystemBarUtil.getStatusBarHeight() + DimenUtils.dpToPx(60)
        // Captured by the listener below, so each delta is relative to the last scroll this
        // listener saw.
        var lastScrollY = 0
        scrollListener = ViewTreeObserver.OnScrollChangedListener {
            val scrollY = scrollView.getScrollY()
            if (scrollY != lastScrollY) {
                val delta = scrollY - lastScrollY
                lastScrollY = scrollY
                val visibleHeight = logoHeight - scrollY
                backgroundView.scrollBgView.setTopMarginPx(visibleHeight)
                // Adds the scroll delta to the foot offset. With footMovingDistance 0, scrolling
                // 30 px down gives 30, so the icon animates from its current push-down to
                // referenceHeight; scrolling back gives -30 and animates to 0. A sum of exactly 0
                // leaves everything as is.
                var currentY = footMovingDistance
                currentY += delta
                if (currentY != 0) {
                    val fullyVisible = currentY > 0
                    if (fullyVisible != bottomAreaExpanded) {
                        bottomAreaExpanded = fullyVisible
                        val startValue = mBottomDPSum
                        val endValue = if (fullyVisible) referenceHeight else 0
                        bottomAnimator?.cancel()
                        val animator = ValueAnimator.ofInt(startValue, endValue)
                        animator.duration = 300L
                        // Each frame sets the icon's bottom margin to the negative animated value;
                        // reassigning layoutParams makes the change take effect.
                        animator.addUpdateListener { valAnimator ->
                            mBottomDPSum = valAnimator.getAnimatedValue() as Int
                            foregroundView.rightBottomAddIcon?.let {
                                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                                    lp.bottomMargin = -mBottomDPSum
                                    it.layoutParams = lp
                                }
                            }
                        }
                        animator.start()
                        bottomAnimator = animator
                    }
                }
            }
        }
        // Added to scrollView's tree observer and removed in onDestroy with the same instance.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener)
        viewTreeObserver.addOnGlobalLayoutListener(MainTabGlobalLayoutListener(this))
        rootView.post(MainTabStatsTask())
        CMSService.getInstance().addParamConfigListener("cloud_home_video_continue_watching_switch", true, paramConfigListener)
        // Occupancy events from the registry arrive in onStateChanged; removed again in onDestroy.
        ObserverRegistry.getInstance().addListener(this)
    }

    /**
     * Cap for the header offset and full push-down of the add icon, in px from 68dp.
     */
    var referenceHeight = DimenUtils.dpToPx(68)
    /**
     * 50dp in px, used only as the divisor for the header scroll ratio.
     */
    var referenceHeightDp = DimenUtils.dpToPx(50)
    /**
     * Stored on the foreground view; this property only forwards to it.
     */
    var onContinueWatchingOccupancyChanged: ((Boolean) -> Unit)?
        get() = foregroundView.onContinueWatchingOccupancyChanged
        set(value) { foregroundView.onContinueWatchingOccupancyChanged = value }

    /**
     * The body is posted to this view's queue and skipped after destroy. Only the exact value 1
     * enables; any other value, null included, drops the pending candidate and resets the card. On
     * enable, a request goes out only if a round is marked, nothing is suppressed or showing, the
     * user is logged in and the tab is visible, and requestContinueWatchingList still ignores it
     * if this session was already requested.
     */
    private fun onContinueWatchingSwitchChanged(key: String?, value: String?, recall: Boolean) {
        if (key == "cloud_home_video_continue_watching_switch") {
            post {
                if (destroyed) return@post
                val enabled = value == "1"
                Logger2.log(LogLevel2.INFO, "HomeVideoContinue", "cms changed: value=$value, recall=$recall, active=${isHomeContentSessionActive()}, session=$session")
                if (!enabled) {
                    pendingContinueWatching = null
                    foregroundView.resetContinueWatching(true)
                    return@post
                }
                if (continueWatchingRequested && !continueWatchingSuppressed && isHomeContentSessionActive() && UserInfoProxy.getInstance().isLogin() && mainWindowInterface.isHomeTabVisible() && !foregroundView.isContinueWatchingShowing()) {
                    requestContinueWatchingList(session)
                }
            }
        }
    }

    /**
     * Precedence groups this as screenVisible or (inBackground and app foreground), so a
     * backgrounded view still counts while the app is foreground; suppression or leaving home
     * always makes it false.
     */
    private fun isHomeContentSessionActive() =
        !continueWatchingSuppressed && inHome && (screenVisible || inBackground && RuntimeSettings.sIsForeground)

    /**
     * Read fresh from CmsConfig each call, defaulting to 0 (off) when absent, and also requires
     * login.
     */
    private fun isContinueWatchingEnabled(): Boolean {
        val switchValue = CmsConfig.getInt("cloud_home_video_continue_watching_switch", 0)
        val login = UserInfoProxy.getInstance().isLogin()
        return switchValue == 1 && login
    }

    /**
     * Sends at most one request per session from a ThreadManager worker. On arrival the callback
     * rechecks suppressCount, session, activity and the switch, so results for a suppressed,
     * replaced or inactive round are dropped; Empty and Failed leave the UI untouched.
     */
    private fun requestContinueWatchingList(session: Int) {
        if (lastRequestedSession == session) return
        lastRequestedSession = session
        Logger2.log(LogLevel2.INFO, "HomeVideoContinue", "request list: session=$session")
        val state = suppressCount
        val callback: (ContinueWatchingState) -> Unit = callback@{ result ->
            if (state != suppressCount || session != this.session || !isHomeContentSessionActive() || !isContinueWatchingEnabled()) {
                return@callback
            }
            when (result) {
                is ContinueWatchingState.Available -> {
                    // Shown at once only after the round's first pre-draw; otherwise parked and
                    // the foreground is told a card is pending.
                    if (continueWatchingReady) {
                        foregroundView.showContinueWatching(result.item)
                    } else {
                        pendingContinueWatching = result.item
                        foregroundView.setContinueWatchingPending(true)
                    }
                }
                ContinueWatchingState.Empty,
                ContinueWatchingState.Failed -> {
                }
            }
        }
        ThreadManager.execute {
            ContinueWatchingRemote.requestCandidate(callback)
        }
    }

    private fun removeShowListener() {
        val listener = showListener ?: return
        // Removes only while the observer is alive, but the field is cleared either way so a dead
        // observer's listener is not kept.
        if (viewTreeObserver.isAlive) viewTreeObserver.removeOnPreDrawListener(listener)
        showListener = null
    }

    private fun updateScrollBgResource() {
        backgroundView.scrollBgView.setBackgroundResource(
            if (ResourceUtil.isNightMode()) R.drawable.cd_bg_mainpagr_maintype_night
            else R.drawable.cd_bg_mainpagr_maintype_normal
        )
    }

    /**
     * Starts a round only when the home tab is visible: raises session, clears card and pending
     * item, arms a one-shot pre-draw listener, then requests if enabled and not suppressed.
     */
    private fun beginContinueWatchingSession() {
        if (!mainWindowInterface.isHomeTabVisible()) return
        continueWatchingRequested = true
        val currentSession = ++session
        continueWatchingReady = false
        pendingContinueWatching = null
        foregroundView.resetContinueWatching(true)
        removeShowListener()
        val observer = viewTreeObserver
        if (observer.isAlive) {
            // Once the first frame is about to draw, show any candidate that arrived earlier.
            val listener = ViewTreeObserver.OnPreDrawListener {
                // Removes itself on first call and returns true so the frame still draws; the
                // posted step rechecks session and activity before showing a parked item.
                removeShowListener()
                post {
                    if (currentSession == session && isHomeContentSessionActive()) {
                        continueWatchingReady = true
                        val item = pendingContinueWatching
                        if (item != null) {
                            pendingContinueWatching = null
                            foregroundView.showContinueWatching(item)
                        }
                    }
                }
                true
            }
            observer.addOnPreDrawListener(listener)
            showListener = listener
        }
        val enabled = isContinueWatchingEnabled()
        val visible = mainWindowInterface.isHomeTabVisible()
        Logger2.log(LogLevel2.INFO, "HomeVideoContinue", "check request gate: enabled=$enabled, homeTabVisible=$visible, session=$session")
        if (enabled && visible && !continueWatchingSuppressed) {
            requestContinueWatchingList(currentSession)
        }
    }

    /**
     * Starts a new round only when asked and the tab is visible; a card that is already showing is
     * kept and just marked as requested.
     */
    private fun refreshContinueWatching(showNow: Boolean) {
        if (!showNow) return
        if (!mainWindowInterface.isHomeTabVisible()) return
        if (foregroundView.isContinueWatchingShowing()) {
            continueWatchingRequested = true
            return
        }
        beginContinueWatchingSession()
    }

    /**
     * Active only while in home, visible, not in background and with no open occupancy.
     */
    private fun updateForegroundState() {
        if (inHome && screenVisible && !inBackground && occupancyCount == 0) {
            foregroundView.onHomeActive()
        } else {
            foregroundView.onHomeInactive()
        }
    }

    /**
     * At density 2 referenceHeight is 136 px and referenceHeightDp 100 px: foot 0 and scroll 180
     * gives 136 and ratio 1.36, scroll 50 gives 50 and 0.5. There is no lower cap, so a negative
     * foot offset gives a negative ratio.
     */
    fun updateHeaderOffset() {
        val offset = (footMovingDistance + scrollDistance).also { distanceSum = it }.coerceAtMost(referenceHeight)
        distanceSum = offset
        val scrollRatio = offset.toFloat() / referenceHeightDp.toFloat()
        headerView?.applyScroll(scrollRatio, offset)
        backgroundView.updateAlphaByScroll(distanceSum)
        backgroundView.alignSearchBackground()
    }

    fun updateUserInfo(unifiedUserInfo: UserInfo) {
        headerView?.bindUserInfo(unifiedUserInfo)
    }

    /**
     * Suppression is cleared only when in home with the tab visible. resuming is true when the
     * screen was hidden or no round is marked and the view is not in background; a repeat onShow
     * after a round started gives false and keeps that round.
     */
    override fun onShow() {
        if (inHome && mainWindowInterface.isHomeTabVisible()) {
            continueWatchingSuppressed = false
        }
        val resuming = (!screenVisible || !continueWatchingRequested) && !inBackground
        screenVisible = true
        headerView?.onTabShown()
        scrollContentView.refreshShells()
        // A switched-off or logged-out state removes any card before the foreground state is
        // recomputed.
        if (!isContinueWatchingEnabled()) foregroundView.resetContinueWatching(true)
        updateForegroundState()
        refreshContinueWatching(resuming)
        checkDeviceLimit()
        StatHelper.onPageShow(this, false)
    }

    /**
     * Clearing the round flag lets the next show start a fresh round.
     */
    override fun onHide() {
        screenVisible = false
        continueWatchingRequested = false
        updateForegroundState()
        headerView?.onTabHidden()
        scrollContentView.onHide()
    }

    fun updateFootMovingDistance(offset: Int) {
        footMovingDistance = offset
        updateHeaderOffset()
    }

    fun updateHeaderHeight(headerHeight: Int) {
        headerView?.setTopMargin(headerHeight)
    }

    fun isContinueWatchingOccupyingBottomArea(): Boolean = foregroundView.isContinueWatchingOccupyingBottomArea()

    /**
     * Three cases: logged in with a different non-empty stored uid resets the round and starts one
     * if visible; a change from logged out to logged in starts a round if visible; any logout
     * event abandons the round and cancels the card. The device check runs in every case.
     */
    override fun onLoginStateChanged(loggedIn: Boolean) {
        val userChanged = loggedIn != this.loggedIn
        val currentUserId = if (loggedIn) UserInfoProxy.getInstance().getUid().orEmpty() else ""
        // An empty stored uid means no earlier account, so the first login after a logout counts
        // as a state change, not a switch.
        val switchedAccount = loggedIn && userId.isNotEmpty() && currentUserId != userId
        this.loggedIn = loggedIn
        userId = currentUserId
        headerView?.prepare()
        scrollContentView.onLoginStateChanged(loggedIn)
        foregroundView.onLoginStateChanged(loggedIn)
        if (switchedAccount) {
            continueWatchingRequested = false
            session++
            pendingContinueWatching = null
            removeShowListener()
            foregroundView.resetContinueWatching(true)
            if (screenVisible) beginContinueWatchingSession()
        } else if (userChanged && loggedIn && screenVisible) {
            beginContinueWatchingSession()
        } else if (!loggedIn) {
            continueWatchingRequested = false
            session++
            pendingContinueWatching = null
            removeShowListener()
            foregroundView.cancelContinueWatching()
        }
        checkDeviceLimit()
    }

    override fun onStateChanged(z: Boolean) {
        if (destroyed) return
        // Each true raises the count and each false lowers it, clamped at zero, so an extra false
        // cannot make later trues cancel early.
        occupancyCount = if (z) occupancyCount + 1 else (occupancyCount - 1).coerceAtLeast(0)
        updateForegroundState()
    }

    /**
     * Marks the first check as done, then, only when logged in, asks the service on the app
     * coroutine scope; 32009 and 32010 each open their own dialog, while a null code (mapped to
     * -1), any other code or a failure opens nothing.
     */
    fun checkDeviceLimit() {
        deviceLimitCheckPending = false
        if (UserInfoProxy.getInstance().isLogin()) {
            AppCoroutineScope.getScope().launch {
                CloudDriveFileService.checkDevice().onSuccess { code ->
                    when (code ?: -1) {
                        32009 -> DeviceLimitDialogs.showDeviceLimitDialog()
                        32010 -> DeviceLimitDialogs.showDeviceOfflineDialog()
                    }
                }
            }
        }
    }

    /**
     * Page identity read by StatHelper.onPageShow from onShow and onResume.
     */
    override fun getExtras() = HashMap<String, String>().apply { put("ev_ct", "clouddrive") }
    override fun getPageName() = "page_clouddrive_home"
    override fun getSpm() = "a2s0k.homepage.0.0"

    /**
     * Clears destroyed so the view works again after onDestroy; isCreated gates onHomeEnter.
     */
    override fun onCreate() {
        destroyed = false
        isCreated = true
        scrollContentView.onCreate()
    }

    /**
     * Same flow as onShow, but it never clears suppression and calls the header's foreground hook
     * instead of its tab hook.
     */
    override fun onResume() {
        val newShow = (!screenVisible || !continueWatchingRequested) && !inBackground
        screenVisible = true
        headerView?.onForeground()
        scrollContentView.onResume()
        if (!isContinueWatchingEnabled()) foregroundView.resetContinueWatching(true)
        updateForegroundState()
        refreshContinueWatching(newShow)
        if (!deviceLimitCheckPending) checkDeviceLimit()
        StatHelper.onPageShow(this, false)
    }

    override fun onPause() {
        screenVisible = false
        // In background the round flag is kept, so setInBackground(false) does not start a
        // duplicate round.
        if (!inBackground) continueWatchingRequested = false
        updateForegroundState()
        headerView?.onBackground()
        scrollContentView.onPause()
    }

    override fun onStart() {
        scrollContentView.onStart()
    }

    override fun onStop() {
        scrollContentView.onStop()
    }

    /**
     * Undoes each registration from init, zeroes occupancy and background state, and raises
     * session so in-flight callbacks and posted show steps do nothing.
     */
    override fun onDestroy() {
        destroyed = true
        removeCallbacks(layoutRunnable)
        isCreated = false
        CMSService.getInstance().removeConfigListener("cloud_home_video_continue_watching_switch", paramConfigListener)
        ObserverRegistry.getInstance().removeListener(this)
        occupancyCount = 0
        inBackground = false
        continueWatchingRequested = false
        session++
        pendingContinueWatching = null
        removeShowListener()
        foregroundView.onDestroy()
        headerView?.resetBanner()
        scrollContentView.onDestroy()
        bottomAnimator?.cancel()
        bottomAnimator = null
        scrollListener?.let { scrollView.getViewTreeObserver().removeOnScrollChangedListener(it) }
        scrollListener = null
        scrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
        smartRefreshLayout.setOnMultiListener(null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only when both specs use MeasureSpec.EXACTLY (the compared value) is the exact size
        // handed to the content view before measuring.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == 1073741824 && View.MeasureSpec.getMode(heightMeasureSpec) == 1073741824) {
            scrollContentView.updateCollapsed(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec))
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Coalesces bursts of size changes into one posted layoutRunnable.
        removeCallbacks(layoutRunnable)
        if (!destroyed) {
            post(layoutRunnable)
        }
    }

    /**
     * Theme change callback: re-picks the day or night scroll background and refreshes each child
     * view.
     */
    override fun onFinished() {
        updateScrollBgResource()
        headerView?.onFinished()
        scrollContentView.onFinished()
        foregroundView.onThemeChanged()
        headerLogoView?.refreshStyle()
        backgroundView.onFinished()
    }

    fun onMessage(what: Int, msg: Message) {
        scrollContentView.onMessage(what, msg)
    }

    fun onNotification(what: Int, msg: Message) {
        scrollContentView.onNotification(what, msg)
    }

    fun onHomeLeave() {
        // Acts once per stay, ignored after destroy or if already left; suppresses the card first,
        // then abandons the round and recomputes the foreground.
        if (destroyed || !inHome) return
        onInternalHomeLeave()
        inHome = false
        continueWatchingRequested = false
        session++
        pendingContinueWatching = null
        foregroundView.setContinueWatchingPending(false)
        removeShowListener()
        updateForegroundState()
    }

    /**
     * Suppresses until the next onShow, and repeated calls are ignored; suppressCount invalidates
     * any request in flight. Only the scroll reason passes true to dismissContinueWatching.
     */
    @JvmOverloads
    fun onInternalHomeLeave(reason: String = "internal_leave") {
        if (continueWatchingSuppressed) return
        Logger2.log(LogLevel2.INFO, "HomeVideoContinue", "suppress continue card: reason=$reason")
        continueWatchingSuppressed = true
        suppressCount++
        pendingContinueWatching = null
        foregroundView.setContinueWatchingPending(false)
        foregroundView.dismissContinueWatching(reason == "scroll")
    }

    fun onHomeEnter() {
        if (destroyed) return
        // inHome is set even before onCreate, but the foreground update and a new round wait until
        // the view is created.
        inHome = true
        if (!isCreated) return
        updateForegroundState()
        if (screenVisible && !inBackground && mainWindowInterface.isHomeTabVisible()) {
            refreshContinueWatching(true)
        }
    }

    fun setBottomDialogShowing(isShowing: Boolean) {
        foregroundView.setBottomDialogShowing(isShowing)
    }

    fun setInBackground(background: Boolean) {
        // Ignores repeated values. Returning to foreground while visible starts a round unless one
        // is marked or a card is showing.
        if (inBackground == background) return
        inBackground = background
        updateForegroundState()
        if (!background && screenVisible && !continueWatchingRequested && !foregroundView.isContinueWatchingShowing()) {
            beginContinueWatchingSession()
        }
    }

    override fun onUserChanged() {
        val newUserId = UserInfoProxy.getInstance().getUid().orEmpty()
        // Compares uid only: the same uid refreshes header and shells and keeps the round, while a
        // different one resets it as an account switch does.
        val static = newUserId == userId
        userId = newUserId
        headerView?.prepare()
        scrollContentView.prepareShells()
        if (!static) {
            continueWatchingRequested = false
            session++
            pendingContinueWatching = null
            removeShowListener()
            foregroundView.resetContinueWatching(true)
            if (screenVisible) beginContinueWatchingSession()
        }
    }

    fun clearContent() { scrollContentView.initWonderfulMomentsCard() }

    companion object {
        const val DEFAULT_ZERO = 0
    }
}
