/*
 * Hosts one Flutter home tab: a full-size Flutter wrapper view with a CoverImage placeholder
 * stacked above it, and forwards create, start, resume, pause and destroy calls to the wrapper. On
 * a tab switch, the caller runs scheduleSwitchTabResume first; onFlutterReady then drives
 * captureIfReady, which waits for the route-transition frame and ends in finishCapture.
 * finishCapture hides the cover and, on success, arms cover dismissal through armCoverDismissal,
 * or retries once after 100 ms on failure. visibilityToken and resumeToken are shared generation
 * counters: every deferred callback checks them, so work started before a reset, pause or
 * switch-out does nothing.
 */
package com.bririlin.clouddrive.homepage.main.body

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle

import camera.anim.ImageLoadUtils

import com.bririlin.clouddrive.flutter.CloudAppPlugin
import com.bririlin.clouddrive.homepage.main.body.component.ui.CoverImage
import com.bririlin.flutter.NewFlutterImp
import com.alrivik.feature.flutter.FlutterViewManager
import com.alrivik.feature.flutter.NewFlutterViewWrapper
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.DayNightListener

import app.flutter.cover.CaptureCancelAction
import app.flutter.cover.CaptureStartRunnable
import app.flutter.cover.FallbackCapture
import app.flutter.cover.FlutterCoverCapture
import app.flutter.cover.NoopCoverCancel
import app.flutter.cover.PreDrawCaptureListener

import device.CpuCoreCounter as DeviceLevel

import flutter.boost.FlutterUtils

import kotlin.jvm.internal.Ref

import progress.listener.ProgressListener

import viewcallback.FlutterViewCallback

class CDHomeFlutterTabView constructor(
    context: Context,
) : FrameLayout(context), DayNightListener, ProgressListener, NewFlutterImp.FinishCallback {

    companion object {
        init {
            // Runs once, when the companion object is first initialized.
            FlutterUtils.createUniqueId("/clouddrive/main")
        }

        const val INITIAL_STATE = 0

        private const val TAG = "CDHomeFlutterTabView"
    }

    /**
     * Set by setFlutterHelper; it must be called before initTab, because createFlutterViewInstance
     * reads it to build the URL and an unset lateinit throws.
     */
    private lateinit var flutterHelper: CDHomeFlutterSupport

    /**
     * Set when switching in from index 0; cleared whenever the cover is hidden or the view is
     * destroyed.
     */
    var switchFromNative = false

    /**
     * Generation counter bumped by resetCaptureState; deferred runnables capture it and bail out
     * if it has moved on.
     */
    @JvmField internal var visibilityToken: Long = 0L
    /**
     * Token from the latest scheduleSwitchTabResume; onFlutterReady ignores calls carrying any
     * other value.
     */
    private var resumeToken = 0L
    /**
     * Uptime deadline in milliseconds; a capture still scheduled 500 ms past it is abandoned.
     */
    private var resumeTime = 0L
    @JvmField internal var pendingCapture = false
    /**
     * True from scheduleSwitchTabResume until finishCapture or a reset, while a route-frame
     * capture is outstanding.
     */
    private var captureScheduled = false
    private var readyToCapture = false
    /**
     * Set when Flutter reported it was not ready, so the retry asks the bottom bar to switch again
     * instead of capturing.
     */
    private var switchedIn = false
    /**
     * Marks that the single delayed retry has already run since the last reset.
     */
    private var delayedCapturePending = false
    private var delayedCaptureRunnable: Runnable? = null
    /**
     * Engine start time of the in-flight capture; 0 means no capture is in flight, which
     * captureIfReady requires.
     */
    private var captureToken: Long = 0L
    /**
     * Wrapper whose frame time is passed back through setFrameTime when the capture ends or is
     * reset.
     */
    private var transitionWrapper: NewFlutterViewWrapper? = null
    private var hideCoverRunnable: Runnable? = null

    /**
     * Guards against adding the engine-attachment and first-frame listeners more than once.
     */
    internal var engineAttached = false

    /** 占位图 */
    @JvmField internal var cover: CoverImage? = null
    // Cancels the cover-dismissal callbacks installed by armCoverDismissal;
    // invoked before re-arming and whenever the capture state is reset.
    private var cancelCoverCallback: (() -> Unit)? = null

    @Volatile
    var flutterUiFirstDisplayedFlag: Boolean = false

    var canCapture = false

    internal var flutterWrapper: NewFlutterViewWrapper? = null
    @JvmField internal var tabName: String = "";

    /**
     * Returns null when no wrapper exists, so a RESUMED check on the result is false before
     * initTab and after onDestroy.
     */
    fun getLifecycle(): Lifecycle? {
        return flutterWrapper?.lifecycle
    }

    /**
     * Nulled in onDestroy, so the delayed cover hide is posted only while the view is alive;
     * uiHandler below stays set and carries the capture timers.
     */
    @JvmField internal var handler: Handler? = Handler(Looper.getMainLooper())

    val flutterUiFirstDisplayedLock = Object()

    var isFistShowCap = true

    private var eventCallback: NewFlutterImp.FinishCallback? = null

    /**
     * True only when the parent is a CDHomePageBodyView whose current page is this view.
     */
    private val isSelectedHomeTab: Boolean
        get() = (parent as? CDHomePageBodyView)?.getCurrentPage() == this

    private val uiHandler = Handler(Looper.getMainLooper())

    private fun isCaptureStillCurrent(
        token: Long,
        wrapper: NewFlutterViewWrapper,
        imageView: CoverImage,
    ): Boolean {
        // Cover dismissal may proceed only while the armed token is current, the same wrapper is
        // attached and shown on the selected tab, captures are allowed, none is scheduled and the
        // cover is hidden.
        return token == visibilityToken && flutterWrapper === wrapper && isSelectedHomeTab && isShown &&
            wrapper.isAttachedToWindow && canCapture && !captureScheduled && imageView.visibility != View.VISIBLE
    }

    fun armCoverDismissal() {
        // Drops any dismissal armed earlier before deciding whether to arm a new one.
        cancelCoverCallback?.invoke()
        cancelCoverCallback = null

        val wrapper = flutterWrapper ?: return
        val imageView = cover ?: return

        // Needs API 29 or later and the native direct call path; otherwise nothing is armed and
        // cancelCoverCallback stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !wrapper.isNativeDirectCallAvailable()) {
            return
        }
        if (!isSelectedHomeTab) {
            return
        }
        val activity = ImageLoadUtils.findActivity(this) ?: return
        // Frozen here so that a later resetCaptureState makes every callback built below stale.
        val token = visibilityToken
        val isStillCurrent = {
            isCaptureStillCurrent(token, wrapper, imageView)
        }

        cancelCoverCallback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && wrapper.isHardwareAccelerated) {
            val observer = wrapper.viewTreeObserver
            if (!observer.isAlive) {
                NoopCoverCancel()
            } else {
                val coverHandler = Handler(Looper.getMainLooper())
                // These Ref cells are mutable holders shared between the start runnable, the
                // pre-draw listener and the cancel action, so each sees the values the others
                // write.
                val active = Ref.BooleanRef().apply { element = true }
                val drawGuard = Ref.LongRef()
                val timeoutDeadline = Ref.LongRef()
                val frameTime = Ref.LongRef().apply { element = -1L }
                val dismissDelay = Ref.LongRef()
                val autoDismissScheduled = Ref.BooleanRef()
                val autoDismissCanceled = Ref.BooleanRef()
                val preDor = Ref.ObjectRef<Runnable?>()
                val frameCallback = Ref.ObjectRef<(() -> Any?)?>()
                val autoDismiss = Ref.ObjectRef<Runnable?>()
                val autoDismissRunnable =
                    CaptureStartRunnable(
                        autoDismissCanceled,
                        active,
                        isStillCurrent,
                        autoDismissScheduled,
                        timeoutDeadline,
                        frameTime,
                        dismissDelay,
                        frameCallback,
                        activity,
                        wrapper,
                        imageView,
                        coverHandler,
                        autoDismiss
                    )
                // Filled after construction; holders of the autoDismiss cell reach the runnable
                // through it.
                autoDismiss.element = autoDismissRunnable
                val drawListener =
                    PreDrawCaptureListener(
                        active,
                        isStillCurrent,
                        drawGuard,
                        wrapper,
                        preDor,
                        observer,
                        coverHandler,
                        timeoutDeadline,
                        autoDismissScheduled,
                        autoDismissCanceled,
                        autoDismiss,
                        dismissDelay
                    )
                observer.addOnPreDrawListener(drawListener)
                // Requests a redraw so the pre-draw listener just added gets a pass.
                wrapper.invalidate()
                // Becomes cancelCoverCallback and receives the listener, observer, handler and
                // cells so that cancelling can tear them down.
                CaptureCancelAction(
                    active,
                    coverHandler,
                    autoDismiss,
                    observer,
                    drawListener,
                    preDor,
                    frameCallback,
                    drawGuard,
                    frameTime,
                    imageView
                )
            }
        } else {
            // Used when the wrapper is not hardware accelerated.
            FallbackCapture()
        }
    }

    internal fun resetCaptureState() {
        cancelCoverCallback?.invoke()
        cancelCoverCallback = null
        // The token is bumped only when a switch capture is pending or the native path exists, so
        // captureFlutter's isCaptureCurrent and armed dismissals turn stale.
        if (pendingCapture || flutterWrapper?.isNativeDirectCallAvailable() == true) {
            visibilityToken += 1L
        }
        if (captureScheduled) {
            // A scheduled capture had the cover up; with no capture left to take it down, it is
            // hidden here.
            cover?.visibility = View.INVISIBLE
        }
        captureScheduled = false
        readyToCapture = false
        switchedIn = false
        delayedCapturePending = false
        delayedCaptureRunnable?.let { uiHandler.removeCallbacks(it) }
        delayedCaptureRunnable = null
        pendingCapture = false
        hideCoverRunnable?.let { uiHandler.removeCallbacks(it) }
        hideCoverRunnable = null
        val frameTime = captureToken
        val wrapper = transitionWrapper
        captureToken = 0L
        transitionWrapper = null
        // An interrupted capture still passes its frame time back to the wrapper, as finishCapture
        // does.
        if (frameTime != 0L && wrapper != null) {
            wrapper.setFrameTime(frameTime)
        }
    }

    private fun captureIfReady() {
        val wrapper = flutterWrapper ?: return
        // Runs only once Flutter reported ready, on the visible selected tab, with no capture
        // already in flight.
        if (!isShown || !isSelectedHomeTab || !readyToCapture || captureToken != 0L) {
            return
        }

        val token = visibilityToken
        try {
            transitionWrapper = wrapper
            val frameTime = wrapper.engineStartTime
            // If the token or selection changed by the time the start time was read, the frame
            // time is passed back and nothing is captured.
            if (token != visibilityToken || !isSelectedHomeTab) {
                if (frameTime != 0L) {
                    wrapper.setFrameTime(frameTime)
                }
                return
            }
            captureToken = frameTime
            // An engine start time of 0 gives nothing to wait for, so the capture fails at once
            // and may be retried.
            if (frameTime == 0L) {
                finishCapture(false)
                return
            }
            // The callback passes success as whether the renderer committed the transition frame
            // for this start time. It ignores late calls after a reset or a newer capture. A false
            // return means no wait was set up.
            if (!wrapper.waitForRouteFrame(frameTime) {
                    if (token != visibilityToken || captureToken != frameTime) {
                        return@waitForRouteFrame
                    }
                    val flutterView = wrapper.flutterImpl?.flutterView2
                    val engine = flutterView?.attachedFlutterEngine
                    val renderer = engine?.renderer
                    finishCapture(renderer?.wasRouteTransitionFrameCommitted(frameTime) == true)
                }) {
                if (captureToken == frameTime) {
                    finishCapture(false)
                }
            }
        } catch (e: RuntimeException) {
            // Any runtime failure while setting up the wait counts as a failed capture.
            finishCapture(false)
        }
    }

    /**
     * Throws a ClassCastException unless the context is an AppCompatActivity. Passes this view as
     * the finish callback.
     */
    private fun createFlutterViewInstance(tabName: String = ""): NewFlutterViewWrapper {
        return FlutterViewManager.getInstance().createWrapperWithExtra(
            context as AppCompatActivity,
            flutterHelper.buildUrl(tabName),
            this,
            false,
            tabName,
        ).apply {
            // 这里新增事件回调
            setEventCallback(FlutterViewCallbackImpl(this))
        }
    }

    private fun finishCapture(success: Boolean) {
        // Every outcome hides the cover and clears the in-flight state; canCapture records whether
        // the route frame was committed.
        captureScheduled = false
        hideCoverRunnable?.let { uiHandler.removeCallbacks(it) }
        hideCoverRunnable = null
        cover?.visibility = View.INVISIBLE
        isFistShowCap = false
        switchFromNative = false
        canCapture = success
        val frameTime = captureToken
        val wrapper = transitionWrapper
        captureToken = 0L
        transitionWrapper = null
        if (frameTime != 0L && wrapper != null) {
            wrapper.setFrameTime(frameTime)
        }
        if (success) {
            delayedCaptureRunnable?.let { uiHandler.removeCallbacks(it) }
            delayedCaptureRunnable = null
            // Dismissal is armed only after a successful capture.
            armCoverDismissal()
            return
        }
        // Retries only while a switch capture is pending, no retry has run or is queued, and
        // Flutter either reported ready or reported not ready.
        if (pendingCapture && !captureScheduled && !canCapture && !delayedCapturePending &&
            delayedCaptureRunnable == null && (readyToCapture || switchedIn)
        ) {
            // Retry the route-frame capture once after a short delay.
            val token = visibilityToken
            val currentResumeToken = resumeToken
            val runnable = Runnable {
                delayedCaptureRunnable = null
                if (token != visibilityToken || !isShown || !isSelectedHomeTab) {
                    return@Runnable
                }
                // Set before retrying, so a second failure finds it true and does not queue
                // another retry.
                delayedCapturePending = true
                if (readyToCapture) {
                    captureIfReady()
                    return@Runnable
                }
                try {
                    // Not ready yet: asks the bottom bar to switch again and feeds its boolean
                    // result back into onFlutterReady on the main thread under the saved resume
                    // token.
                    CloudAppPlugin.switchHomeBottomBar(tabName) {
                        uiHandler.post {
                            if (token == visibilityToken && isSelectedHomeTab) {
                                onFlutterReady(currentResumeToken, it)
                            }
                        }
                    }
                } catch (e: RuntimeException) {
                }
            }
            delayedCaptureRunnable = runnable
            uiHandler.postDelayed(runnable, 100L)
        }
    }

    private fun resumeFlutter() {
        CDHomeLogger.log(TAG, "${tabName}: onResume")
        // When the lifecycle already reports RESUMED, only the inner implementation is resumed;
        // otherwise the whole wrapper is.
        if (getLifecycle()?.currentState == Lifecycle.State.RESUMED) {
            flutterWrapper?.flutterImpl?.onResume()
        } else {
            flutterWrapper?.onResume()
        }
        if (!engineAttached) {
            flutterWrapper?.flutterImpl?.flutterView2?.let { flutterView ->
                flutterView.addFlutterEngineAttachmentListener(
                    CDHomeEngineAttachListener(
                        this@CDHomeFlutterTabView
                    )
                )
                flutterView.addOnFirstFrameRenderedListener(CDHomeUiDisplayListener(this@CDHomeFlutterTabView))
                // Set only when flutterView2 exists, so a later resume tries again if it was
                // missing.
                engineAttached = true
            }
        }
    }

    fun resumeFromSwitchTabIfNeed() {
        // A pending capture that is no longer scheduled has already finished or timed out, so the
        // cover is not shown again.
        if (pendingCapture && !captureScheduled) {
            return
        }
        cover?.show(pendingCapture)
        // While a capture is pending, finishCapture or the deadline runnable hides the cover
        // instead of the timer below.
        if (pendingCapture) {
            return
        }
        val token = visibilityToken
        // The hide delay grows with the device level.
        val delay = 150 + DeviceLevel.getLevel() * 50L
        handler?.postDelayed({
            if (token != visibilityToken || pendingCapture) return@postDelayed
            isFistShowCap = false
            cover?.visibility = View.INVISIBLE
            switchFromNative = false
            canCapture = true
            armCoverDismissal()
        }, delay)
    }

    fun handleBackKey(): Boolean {
        // Reports the key as handled whenever a wrapper exists, whatever the wrapper does with it.
        flutterWrapper?.let {
            it.handleBackKey()
            return true
        } ?: return false
    }

    fun captureFlutter(force: Boolean = false) {
        val token = visibilityToken
        val nativeDirectAvailable = flutterWrapper?.isNativeDirectCallAvailable() == true
        // On API 29 and later, with the native path, only a forced capture proceeds; otherwise
        // armed dismissal is dropped and capturing is turned off.
        if (nativeDirectAvailable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !force) {
            cancelCoverCallback?.invoke()
            cancelCoverCallback = null
            canCapture = false
            return
        }
        try {
            CDHomeLogger.log(TAG, "${tabName}: captureFlutter, $force")

            val imageView = cover
            if (imageView != null) {
                val activity = ImageLoadUtils.findActivity(this)
                if (activity != null) {
                    FlutterCoverCapture.captureToCover(
                        tag = TAG,
                        curTabName = tabName,
                        activity = activity,
                        flutterView = flutterWrapper,
                        coverImg = imageView,
                        canCapture = canCapture,
                        onCanCaptureChanged = { canCapture = it },
                        handler = handler,
                        preferPixelCopy = nativeDirectAvailable && !force,
                        isCaptureCurrent = { !nativeDirectAvailable || token == visibilityToken }
                    )
                }
            }
        } catch (exception: Exception) {
            CDHomeLogger.log(TAG, "${tabName}: captureFlutter, $force$exception")
        }
    }

    fun initTab(tabName: String) {
        this.tabName = tabName
        this.flutterWrapper = createFlutterViewInstance(tabName)

        val wrapperLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Added before the cover, so the cover is drawn on top of the Flutter view.
        addView(flutterWrapper, wrapperLayoutParams)

        val coverImageLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        cover = CoverImage(context).apply {
            FlutterCoverCapture.loadValue(tabName)
            setOnClickListener(FlutterTabClickListener())
            // Starts hidden; resumeFromSwitchTabIfNeed shows it.
            visibility = View.INVISIBLE
        }
        addView(cover, coverImageLayoutParams)

        onCreate()
    }

    override fun onCreate() {
        CDHomeLogger.log(TAG, "${tabName}: onCreate")
        flutterWrapper?.onCreate()
    }

    override fun onDestroy() {
        resetCaptureState()
        CDHomeLogger.log(TAG, "${tabName}: onDestroy")
        cover?.visibility = View.INVISIBLE
        switchFromNative = false
        // Clears all pending posts, including the delayed cover hide, before dropping the handler.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        flutterWrapper?.let { wrapper ->
            val lifeCycleView = wrapper.flutterImpl?.getLifeCycleView()
            wrapper.onDestroy()
            flutterHelper.removeContainer(lifeCycleView)
        }
        flutterWrapper = null
        eventCallback = null

        cover?.clearBitmaps()
    }

    override fun onPause() {
        // Pausing invalidates any switch capture or dismissal still in progress.
        resetCaptureState()
        CDHomeLogger.log(TAG, "${tabName}: onPause")
        flutterWrapper?.onPause()
    }

    override fun onResume() {
        CDHomeLogger.log(TAG, "${tabName}: onResume")
        // Cover handling runs before Flutter itself resumes.
        resumeFromSwitchTabIfNeed()
        resumeFlutter()
    }

    fun onPauseByTopLayer() {
        resetCaptureState()
        CDHomeLogger.log(TAG, "${tabName}: onPauseByTopLayer")
    }

    fun onResumeBySecondPage() {
        CDHomeLogger.log(TAG, "${tabName}: onResumeBySecondPage")
        resumeFlutter()
    }

    fun onResumeByTopLayer() {
        CDHomeLogger.log(TAG, "${tabName}: onResumeByTopLayer")
        resumeFlutter()
    }

    fun onFlutterReady(token: Long, flag: Boolean) {
        // Ignores reports for an older switch or when no capture is pending.
        if (token != resumeToken || !pendingCapture) {
            return
        }
        if (!flag) {
            switchedIn = true
            finishCapture(false)
            return
        }
        readyToCapture = true
        switchedIn = false
        // A ready report that arrives 500 ms or more past the deadline fails instead of starting a
        // capture.
        if (captureScheduled && SystemClock.uptimeMillis() >= resumeTime + 500L) {
            finishCapture(false)
            return
        }
        captureIfReady()
    }

    override fun onFinished() {
        // Drops the captured bitmap and fills the cover with the cd_background_color resource.
        cover?.let {
            CDHomeLogger.log(TAG, "${tabName}: onDayNightModeChanged")
            it.setImageBitmap(null)
            it.setBackgroundColor(ResourceUtil.getColor("cd_background_color"))
        }
    }

    fun onSwitchTabIn(currentTabIndex: Int) {
        if (currentTabIndex == 0) {
            switchFromNative = true
        }

        CDHomeLogger.log(TAG, "${tabName}: onSwitchTabIn: $currentTabIndex")
        // A tab that is not yet RESUMED (or has no wrapper) runs the full start and resume path. A
        // RESUMED tab only refreshes the cover and restarts the inner implementation.
        if (getLifecycle()?.currentState != Lifecycle.State.RESUMED) {
            onStart()
            onResume()
        } else {
            resumeFromSwitchTabIfNeed()
            flutterWrapper?.flutterImpl?.let {
                it.onStart()
                it.onResume()
            }
        }
    }

    override fun onStart() {
        CDHomeLogger.log(TAG, "${tabName}: onStart")
        flutterWrapper?.onStart()
    }

    override fun onStop() {
        CDHomeLogger.log(TAG, "${tabName}: onStop")
    }

    fun onTabSwitchOut(currentTabIndex: Int, forceCapture: Boolean = false) {
        resetCaptureState()
        CDHomeLogger.log(TAG, "${tabName}: onSwitchTabOut: $currentTabIndex")
        // Tabs 0 and 2 pause the wrapper; only other indices can take a forced capture.
        if (listOf(0, 2).contains(currentTabIndex)) {
            CDHomeLogger.log(TAG, "${tabName}: onPauseBySwitch")
            flutterWrapper?.onPause()
        } else if (forceCapture) {
            captureFlutter(true)
        }
    }

    fun scheduleSwitchTabResume(token: Long, deadlineMs: Long, forceCapture: Boolean) {
        resetCaptureState()
        resumeToken = token
        resumeTime = deadlineMs
        // Only a forced resume on the native path schedules a route-frame capture; otherwise state
        // just stays reset.
        pendingCapture = forceCapture && flutterWrapper?.isNativeDirectCallAvailable() == true
        captureScheduled = pendingCapture
        if (!pendingCapture) {
            return
        }

        // Hide the cover if no route frame has been captured by the deadline.
        canCapture = false
        val hideToken = visibilityToken
        val hideRunnable = Runnable {
            if (hideToken == visibilityToken && captureScheduled) {
                finishCapture(false)
            }
        }
        hideCoverRunnable = hideRunnable
        // postAtTime uses the uptime clock. Example: deadlineMs = 10000 hides the cover at 10500
        // if the capture is still scheduled.
        uiHandler.postAtTime(hideRunnable, deadlineMs + 500L)
    }

    fun setFlutterEventCallback(callback: NewFlutterImp.FinishCallback) {
        eventCallback = callback
    }

    fun setFlutterHelper(helper: CDHomeFlutterSupport) {
        flutterHelper = helper
    }

    override fun onFinish(msg: Map<String, Any?>?) {
        CDHomeLogger.log(TAG, "${tabName}: finishContainer: $msg")
        // Forwards finish messages to the callback from setFlutterEventCallback; nothing is
        // forwarded after onDestroy clears it.
        eventCallback?.onFinish(msg)
    }

    /**
     * 附加到窗口后请求重新分发 insets
     */
    private class FlutterViewCallbackImpl(
        private val wrapper: NewFlutterViewWrapper,
    ) : FlutterViewCallback {
        /**
         * Never consumes the back key event.
         */
        override fun onBackKeyEvent(isConsume: Boolean): Boolean {
            return false
        }

        override fun onAttachedToWindow() {
            ViewCompat.requestApplyInsets(wrapper)
        }
    }
}
