/*
 * Runs a single scan tip through a state machine: INIT, then CANDIDATE_LOADED after the repository
 * loader returns data, then ENQUEUE_REQUESTED once the tip is sent to MessageCenter, then
 * BUBBLE_SHOWING after tryShowBubble draws it, then FINISHED. start begins the load. Each later
 * syncWithWindow call binds the host's window, enqueues the tip, and checks that a showing bubble
 * is still valid. The same CloudDriveTipItem instance is matched by identity in tryShowBubble and
 * onBubbleCancelled. finish is the single terminal path: it releases the loader, timer, controller
 * and window, then notifies the host.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.searchentry

import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.MainThread
import com.bririlin.clouddrive.homepage.model.BubbleManager
import com.bririlin.clouddrive.homepage.model.CloudDriveTipItem
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import ui.guidance.GuidanceBubbleController
import app.dorterio.MeltaBexLogger
import mainwindow.MainWindowInterface
import messaging.MessageCenter
import clouddrive.home.DeeplinkRouter
import app.meltabex.BubbleData
import app.meltabex.MeltaBexBubbleRepository

/**
 * 管理一个扫描王气泡从加载、排队、展示到结束的完整周期
 */
@MainThread
class MeltaBexBubbleCoordinator(
    private val host: BubbleHost,
) {
    /**
     * The window side of a coordinator: the guidance bubble layer it shows the bubble on, and
     * the binding through which the window hands it its queued tip.
     */
    interface WindowHost {
        /**
         * When this is null, tryShowBubble rejects and dismisses the tip.
         */
        val guidanceBubbleController: GuidanceBubbleController?
        fun attachCoordinator(coordinator: MeltaBexBubbleCoordinator)
        fun detachCoordinator(coordinator: MeltaBexBubbleCoordinator)
    }

    interface BubbleHost {
        val window: MainWindowInterface?
        fun requestRedraw()
        /**
         * Fills the given rect with the anchor's bounds; a false result rejects or dismisses the
         * bubble.
         */
        fun fetchAnchorRect(rect: Rect): Boolean
        fun isHostActive(): Boolean
        /**
         * Called from finish, which returns early once the state is FINISHED.
         */
        fun onBubbleFinished(coordinator: MeltaBexBubbleCoordinator)
    }

    companion object {
        private const val STATE_INIT = 0
        private const val STATE_CANDIDATE_LOADED = 1
        private const val STATE_ENQUEUE_REQUESTED = 2
        private const val STATE_BUBBLE_SHOWING = 3
        private const val STATE_FINISHED = 4
        /**
         * This value is both the tip's display duration and the delay before dismissTask runs,
         * counted from the moment exposure is confirmed.
         */
        private const val SHOW_DURATION_MS = 7000L
    }

    private var state = STATE_INIT
    private var loadTask: MeltaBexBubbleRepository.BubbleLoader? = null
    private var candidate: BubbleData? = null
    private var window: window.MainWindowInterface? = null
    private var bubble: CloudDriveTipItem? = null
    private var guidanceController: GuidanceBubbleController? = null
    /**
     * Set when showing starts, so the first sync afterwards skips the exposure check.
     */
    private var suppressNextShow = false
    /**
     * Set once the guidance controller reports it is displayed; resolveClickCandidate also
     * requires it before a click counts.
     */
    private var exposed = false
    private var initStarted = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The anchor rect captured at show start. currentBounds is refetched on each check, and any
     * difference from this rect dismisses the bubble.
     */
    private val initialBounds = Rect()
    private val currentBounds = Rect()
    private fun logState(event: String, vararg fields: Pair<String, Any?>) {
        MeltaBexLogger.logEvent(
            event,
            "coordinator" to System.identityHashCode(this),
            "state" to state,
            "bubbleId" to candidate?.id,
            "exposed" to exposed,
            *fields,
        )
    }

    private val dismissTask = Runnable {
        logState("dismiss_timeout")
        dismiss()
    }

    fun start() {
        // start runs the loader at most once and never after the coordinator has finished.
        if (initStarted || isFinished()) return
        initStarted = true
        logState("init")
        loadTask = MeltaBexBubbleRepository.BubbleLoader(::onCandidateLoaded).also {
            it.start()
        }
    }

    /**
     * Returns false only on the first sync after showing starts, while the exposure check is
     * skipped; every other path returns true.
     */
    fun syncWithWindow(): Boolean {
        if (isFinished()) return true
        // With no host window of the expected type, nothing happens on this pass.
        val currentWindow = host.window as? window.MainWindowInterface ?: return true

        // Binding to a second window ends the bubble, because the coordinator stays tied to the
        // first window it attached to.
        if (window != null && window !== currentWindow) {
            dismiss()
            return true
        }
        if (window == null) {
            window = currentWindow
            (currentWindow as? WindowHost)?.attachCoordinator(this)
        }

        // Enqueue only while the tab is visible and the host is active. The tip id is "meltabex_"
        // plus the bubble id, shown for 7000 ms at priority 1.
        if (state == STATE_CANDIDATE_LOADED &&
            currentWindow.isHomeTabVisible() &&
            host.isHostActive()
        ) {
            candidate?.let { candidate ->
                val b = CloudDriveTipItem(
                    "meltabex_${candidate.id}",
                    candidate.content,
                    0,
                    SHOW_DURATION_MS,
                    priority = 1,
                )
                bubble = b
                state = STATE_ENQUEUE_REQUESTED
                logState("enqueue")
                // The message carries the exact tip instance that tryShowBubble and
                // onBubbleCancelled later compare with ===.
                MessageCenter.getInstance().sendMessage(
                    Message.obtain().apply {
                        what = MessageDef.MSG_SEND_SHOW_BUBBLE
                        obj = b
                    },
                )
            }
        }
        // If the tab becomes hidden or the host inactive while the tip is still queued, dismiss
        // removes the tip from BubbleManager.
        if (state == STATE_ENQUEUE_REQUESTED &&
            (!currentWindow.isHomeTabVisible() || !host.isHostActive())
        ) {
            dismiss()
        }

        if (state == STATE_BUBBLE_SHOWING) {
            val showingWindow = window
            val showingBubble = bubble
            // These are aliases, not copies. fetchAnchorRect writes the new anchor into
            // currentBounds, and == then compares its coordinates with the rect saved at show
            // start.
            val expectedBounds = initialBounds
            val currentAnchor = currentBounds
            val ready = showingBubble != null &&
                BubbleManager.isUnderme(showingBubble) &&
                showingWindow != null &&
                showingWindow.getShowBubbleCondition() &&
                showingWindow.isHomeTabVisible() &&
                host.fetchAnchorRect(currentAnchor) &&
                expectedBounds == currentAnchor
            if (!ready) {
                logState(
                    "show_invalidated",
                    "initialBounds" to expectedBounds,
                    "currentBounds" to currentAnchor,
                )
                dismiss()
                return true
            }
            // 展示开始后的首次同步跳过曝光判定
            if (suppressNextShow) {
                suppressNextShow = false
                return false
            }
            // Exposure is confirmed once: the candidate is marked shown, the event is reported,
            // and the timeout is scheduled.
            if (!exposed && guidanceController?.isDisplayed() == true) {
                candidate?.let(MeltaBexBubbleRepository::markShown)
                exposed = true
                // 扫描王气泡曝光打点
                candidate?.let { data ->
                    CloudDriveStats.reportPageUpdate(
                        "page_clouddrive_home",
                        "homepage",
                        "scan_tips",
                        "show",
                        "scan_tips_show",
                        null,
                        hashMapOf(
                            "tips_title" to data.content,
                        ),
                    )
                }
                logState("show_confirmed", "durationMs" to SHOW_DURATION_MS)
                handler.postDelayed(dismissTask, SHOW_DURATION_MS)
            } else if (!exposed) {
                logState("show_not_visible")
                dismiss()
            }
            return true
        }
        return true
    }

    fun isFinished(): Boolean {
        return state == STATE_FINISHED
    }

    /**
     * Returns false when the tip belongs to another coordinator or is not awaiting display.
     * Otherwise it returns true, whether the tip was shown or rejected.
     */
    fun tryShowBubble(tip: CloudDriveTipItem): Boolean {
        if (bubble !== tip || state != STATE_ENQUEUE_REQUESTED) return false
        val showingWindow = window
        val controller = (showingWindow as? WindowHost)?.guidanceBubbleController
        val candidate = candidate
        // A candidate already consumed in the repository is rejected here, as well as any failed
        // window, queue or anchor check.
        if (!BubbleManager.isUnderme(tip) || showingWindow == null ||
            !showingWindow.getShowBubbleCondition() || !showingWindow.isHomeTabVisible() ||
            candidate == null || MeltaBexBubbleRepository.isConsumed(candidate) ||
            controller == null || !host.fetchAnchorRect(currentBounds)
        ) {
            logState("show_rejected")
            dismiss()
            return true
        }
        // currentBounds was just filled by fetchAnchorRect, so it becomes the baseline for later
        // anchor comparisons.
        initialBounds.set(currentBounds)
        guidanceController = controller
        state = STATE_BUBBLE_SHOWING
        logState("show_started")
        suppressNextShow = true
        // Placed 4 dp left of the anchor's left edge, at the anchor's exact vertical center.
        controller.show(
            tip.content,
            currentBounds.left - ResourceUtil.dp(4f).toFloat(),
            currentBounds.exactCenterY(),
            ::onBubbleClick,
        )
        host.requestRedraw()
        return true
    }

    /**
     * The click acts only when resolveClickCandidate returns a target. The route label is only
     * logged, and the candidate's deeplink goes to the router either way. dismiss runs first, so
     * the candidate reference is already cleared when the event is reported.
     */
    private fun onBubbleClick() {
        val target = resolveClickCandidate()
        logState(
            "bubble_click",
            "route" to when {
                target == null -> "ignored"
                target.deeplink.isBlank() -> "default_scan_document"
                else -> "bubble_deeplink"
            },
        )
        if (target != null) {
            dismiss()
            // 扫描王气泡点击打点
            val tipsTitle = target.content
            CloudDriveStats.reportPageEvent(
                "page_clouddrive_home",
                "homepage",
                "scan_tips",
                "click",
                "scan_tips_click",
                null,
                hashMapOf(
                    "tips_title" to tipsTitle,
                ),
            )
            DeeplinkRouter.route(target.deeplink)
        }
    }

    /**
     * This uses finish rather than dismiss, so BubbleManager.remove is not called for a tip the
     * queue already cancelled.
     */
    fun onBubbleCancelled(tip: CloudDriveTipItem) {
        if (bubble === tip) {
            logState("queue_cancelled")
            finish()
        }
    }

    fun onHostHidden() {
        // A coordinator in INIT or CANDIDATE_LOADED ignores this and can still enqueue later.
        if (state == STATE_ENQUEUE_REQUESTED || state == STATE_BUBBLE_SHOWING) {
            logState("host_hidden")
            dismiss()
        }
    }

    /**
     * Checks run in order, and the first failing one becomes the logged reason; only "hit" returns
     * the candidate. The anchor check also overwrites currentBounds.
     */
    fun resolveClickCandidate(): BubbleData? {
        val showingBubble = bubble
        val showingWindow = window
        val currentCandidate = candidate
        val activeController = guidanceController
        val result = when {
            state != STATE_BUBBLE_SHOWING -> "not_showing"
            !exposed -> "not_exposed"
            showingBubble == null -> "no_request"
            showingWindow == null -> "no_window"
            !BubbleManager.isUnderme(showingBubble) -> "queue_not_active"
            host.window !== showingWindow -> "window_changed"
            !showingWindow.getShowBubbleCondition() -> "window_blocked"
            !showingWindow.isHomeTabVisible() -> "tab_hidden"
            !host.fetchAnchorRect(currentBounds) -> "anchor_unavailable"
            initialBounds != currentBounds -> "anchor_changed"
            activeController?.isVisibleOnScreen() != true -> "bubble_not_visible"
            currentCandidate == null -> "no_candidate"
            else -> "hit"
        }
        val deeplink = currentCandidate?.deeplink
        // Only the deeplink's scheme, host and length are logged, never the full string.
        val safeDeeplink = if (deeplink.isNullOrBlank()) {
            "empty"
        } else {
            val uri = Uri.parse(deeplink)
            "scheme=${uri.scheme}, host=${uri.host}, length=${deeplink.length}"
        }
        logState(
            "click_deeplink",
            "result" to result,
            "deeplink" to safeDeeplink,
            "visibility" to guidanceController?.describe(),
        )
        return if (result == "hit") currentCandidate else null
    }

    /**
     * The tip is read before finish clears it, so it can still be removed from BubbleManager
     * afterwards.
     */
    fun dismiss() {
        if (isFinished()) return
        val activeBubble = bubble
        finish()
        activeBubble?.let(BubbleManager::remove)
    }

    /**
     * Loader callback. A result arriving after finish is dropped, and a null result ends the
     * coordinator.
     */
    private fun onCandidateLoaded(data: BubbleData?) {
        loadTask = null
        if (isFinished()) return
        candidate = data
        val deeplink = data?.deeplink
        val safeDeeplink = if (deeplink.isNullOrBlank()) {
            "empty"
        } else {
            val uri = Uri.parse(deeplink)
            "scheme=${uri.scheme}, host=${uri.host}, length=${deeplink.length}"
        }
        logState("candidate_loaded", "deeplink" to safeDeeplink)
        if (data == null) {
            finish()
        } else {
            state = STATE_CANDIDATE_LOADED
            host.requestRedraw()
        }
    }

    /**
     * finish runs at most once. It stops the loader, cancels the pending timeout, hides the
     * controller, clears all references, detaches from the window, and then tells the host.
     */
    private fun finish() {
        if (isFinished()) return
        logState("finished")
        state = STATE_FINISHED
        loadTask?.stop()
        loadTask = null
        handler.removeCallbacks(dismissTask)
        guidanceController?.hide()
        guidanceController = null
        bubble = null
        candidate = null
        val currentWindow = window
        window = null
        (currentWindow as? WindowHost)?.detachCoordinator(this)
        host.onBubbleFinished(this)
    }
}
