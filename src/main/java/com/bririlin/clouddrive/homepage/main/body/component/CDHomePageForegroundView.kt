/*
 * Shows at most one cloud-drive tip bubble above a bottom-bar tab: a plain text bubble, or an
 * offline-video guide when the bubble's priority is 1. enqueueBubble stores a bubble as pending
 * and calls tryShowPendingBubble, which moves it to shown once the window condition and the
 * optional canShowBubble check allow it. Showing a bubble positions the shared anchor and posts a
 * timed dismissal. removeBubble, dismissBubble and dismissCurrentBubble clear the shown and
 * pending slots, cancel that timer and keep BubbleDisplayTracker.current in step.
 * onBottomDialogVisibilityChanged hears true when the guide appears and false when a visible guide
 * is hidden.
 */
package com.bririlin.clouddrive.homepage.main.body.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import com.bririlin.clouddrive.homepage.main.body.component.pop.CDOfflineVideoGuideView
import com.bririlin.clouddrive.homepage.main.bottombar.CDHomePageBottomBarView
import com.bririlin.clouddrive.homepage.model.BubbleManager
import com.bririlin.clouddrive.homepage.model.CloudDriveTipItem
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.GuidanceBubbleView
import functional.Callback2
import window.MainWindowInterface
import bubble.BubbleDisplayTracker
import progress.listener.ProgressListener
import fv2.KeyValueStore
import ui.guidance.GuidanceBubbleController

class CDHomePageForegroundView : ConstraintLayout, ProgressListener {

    /**
     * lateinit, so it must be assigned before tryShowPendingBubble reaches the window check, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var homePageWindowImpl: MainWindowInterface

    // bubble handler
    lateinit var guidanceBubbleController: GuidanceBubbleController
        private set

    // 普通气泡
    private lateinit var normalBubbleContainer: View
    private lateinit var normalBubbleText: TextView

    // 离线视频引导气泡
    private lateinit var offlineVideoGuideContainer: View
    private lateinit var offlineVideoGuideView: CDOfflineVideoGuideView
    private lateinit var offlineVideoGuideArrow: View

    // 共享锚点 Guideline
    private lateinit var bubbleAnchorGuideline: Guideline

    /**
     * The bubble on screen and the one waiting to be shown; every lookup compares them by identity
     * (===), not equality.
     */
    private var shownBubble: CloudDriveTipItem? = null
    private var pendingBubble: CloudDriveTipItem? = null
    /**
     * Kept so the posted auto-dismiss can be cancelled when a bubble is replaced, removed or moved
     * back to pending.
     */
    private var dismissRunnable: Runnable? = null

    // 气泡是否还能展示
    private var canShowBubble: Callback2<in CloudDriveTipItem, Boolean>? = null

    private var onBottomDialogVisibilityChanged: Callback2<in Boolean, Unit>? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Must run before the findViewById calls below, which fill every lateinit view from this
        // layout.
        inflate(context, R.layout.cd_home_page_foreground_view, this)

        val guidanceBubbleView = findViewById<GuidanceBubbleView>(R.id.cd_guidance_bubble)
        guidanceBubbleController = GuidanceBubbleController(guidanceBubbleView)

        // 普通气泡
        normalBubbleContainer = findViewById(R.id.normal_bubble_container)
        normalBubbleText = findViewById(R.id.normal_bubble_text)

        // 离线视频引导气泡
        offlineVideoGuideContainer = findViewById(R.id.offline_video_guide_container)
        offlineVideoGuideView = findViewById(R.id.offline_video_guide_view)
        offlineVideoGuideArrow = findViewById(R.id.offline_video_guide_arrow)

        // 共享锚点
        bubbleAnchorGuideline = findViewById(R.id.bubble_anchor_guideline)

        // Dismisses first, then reports the click with the id captured beforehand; a click with
        // nothing shown does nothing.
        offlineVideoGuideView.setOnActionClickListener {
            shownBubble?.let {
                dismissCurrentBubble()
                CloudAppPlugin.notifyBubbleClicked(it.id)
            }
        }

        updateArrowBackground(ResourceUtil.isDarkMode())
    }

    private fun showNormalBubble(bubble: CloudDriveTipItem) {
        offlineVideoGuideContainer.visibility = View.INVISIBLE
        offlineVideoGuideArrow.visibility = View.INVISIBLE
        normalBubbleContainer.visibility = View.VISIBLE
        val pos: String
        val bubbleType: String
        // Maps ids to stats values: an id containing "chat_tab_pop_" reports pos "3" and type
        // "drive_parsed", and any unlisted id reports pos "1" with its own id as the type.
        if (bubble.id == "setShowConvertBubble") {
            pos = "1"
            bubbleType = "unzipfinish"
        } else if (bubble.id.contains("chat_tab_pop_")) {
            pos = "3"
            bubbleType = "drive_parsed"
        } else if (bubble.id == "showDecompressBubble") {
            pos = "1"
            bubbleType = "pdffinish"
        } else {
            pos = "1"
            bubbleType = bubble.id
        }
        // Splitting the event string on "." yields segments 1 to 3, "homepage", "bubble" and
        // "display", as the event fields.
        CloudDriveStats.trackCustomEvent(
            "page_clouddrive_home", "a2s0k.homepage.bubble.display".split(".")[1],
            "a2s0k.homepage.bubble.display".split(".")[2],
            "a2s0k.homepage.bubble.display".split(".")[3], "bubble_display", null,
            CloudDriveStats.getBaseStatParams().also {
                it.putAll(CloudDriveStats.getCommonStatParams())
                it["bubble_type"] = bubbleType
                it["pos"] = pos
            }
        )
        normalBubbleText.text = bubble.content
    }

    private fun showOfflineVideoGuide(bubble: CloudDriveTipItem) {
        // Re-reads dark mode on each show so the arrow matches the theme in force now, not the one
        // at inflation.
        updateArrowBackground(ResourceUtil.isDarkMode())
        offlineVideoGuideView.bindBubble(bubble)
        offlineVideoGuideArrow.visibility = View.VISIBLE
        offlineVideoGuideContainer.visibility = View.VISIBLE
        normalBubbleContainer.visibility = View.INVISIBLE
        onBottomDialogVisibilityChanged?.invoke(true)
    }

    /**
     * 使用 Guideline 百分比将气泡定位到对应 tab 上方
     */
    private fun updateBubbleAnchor(tabIndex: Int) {
        // Centres the anchor over the tab's slot at (2i+1)/(2n); with 4 tabs and view index 2 that
        // is 5/8 = 0.625. Indices missing from indexMap are used as they are, and zero tabs return
        // early, which avoids dividing by zero.
        val tabCount = CDHomePageBottomBarView.itemCount
        if (tabCount <= 0) return
        val viewIndex = CDHomePageBottomBarView.indexMap[tabIndex] ?: tabIndex
        val clampedIndex = viewIndex.coerceIn(0, tabCount - 1)
        val guidePercent = (clampedIndex * 2 + 1).toFloat() / (tabCount * 2)
        (bubbleAnchorGuideline.layoutParams as? LayoutParams)?.let {
            it.guidePercent = guidePercent
            bubbleAnchorGuideline.layoutParams = it
        }
        (offlineVideoGuideArrow.layoutParams as? LayoutParams)?.let {
            it.horizontalBias = guidePercent
            offlineVideoGuideArrow.layoutParams = it
        }
    }

    private fun updateArrowBackground(isDark: Boolean) {
        offlineVideoGuideArrow.background = ContextCompat.getDrawable(
            context, if (isDark) R.drawable.ic_cd_offline_arrow_dark else R.drawable.ic_cd_offline_arrow
        )
    }

    private fun dismissBubble(bubble: CloudDriveTipItem) {
        // Ignores bubbles this view neither shows nor holds, so BubbleManager.dismiss is only
        // called for a bubble owned here.
        if (shownBubble !== bubble && pendingBubble !== bubble) return
        removeBubble(bubble)
        BubbleManager.dismiss(bubble)
    }

    /**
     * Returns the shown no-network bubble for currentTab only if its container is really on
     * screen, yet every match, including a pending-only one, is dismissed.
     */
    fun findNoNetworkBubble(currentTab: Int): CloudDriveTipItem? {
        val bubble = shownBubble ?: pendingBubble
        if (bubble == null || bubble.id != "no_network_bubble" || bubble.type != currentTab) {
            return null
        }
        val interceptedBubble = shownBubble?.let {
            if (it.priority == 1) {
                if (offlineVideoGuideContainer.isShown) it else null
            } else {
                if (normalBubbleContainer.isShown) it else null
            }
        }
        dismissCurrentBubble()
        return interceptedBubble
    }

    /**
     * Puts a shown priority-1 bubble back into pending and hides it, so a later
     * tryShowPendingBubble can show it again. Bubbles BubbleManager no longer owns are dropped,
     * and a priority-1 no-network bubble is dismissed outright.
     */
    fun promotePendingBubble() {
        val bubble = shownBubble ?: pendingBubble ?: return
        if (!BubbleManager.isUnderme(bubble)) {
            removeBubble(bubble)
            return
        }
        if (bubble.priority != 1) return
        if (bubble.id == "no_network_bubble") {
            dismissCurrentBubble()
            return
        }
        // A bubble that is only pending stays pending unchanged.
        if (shownBubble == null) return
        dismissRunnable?.let { removeCallbacks(it) }
        dismissRunnable = null
        shownBubble = null
        pendingBubble = bubble
        BubbleDisplayTracker.current = bubble
        hideAllBubbleViews()
    }

    @Synchronized
    fun tryShowPendingBubble() {
        val bubble = pendingBubble ?: return
        if (!BubbleManager.isUnderme(bubble)) {
            removeBubble(bubble)
            return
        }
        // Returning here leaves the bubble pending for a later retry.
        if (!homePageWindowImpl.getShowBubbleCondition()) return
        val condition = canShowBubble
        if (condition != null && !condition.invoke(bubble)) return
        // 解压/PDF 完成气泡只展示一次
        if (bubble.id == "unzipfinish" || bubble.id == "pdffinish") {
            val keyName = bubble.id
            if (KeyValueStore.getBoolean(keyName, false)) {
                dismissBubble(bubble)
                return
            }
        }
        shownBubble = bubble
        updateBubbleAnchor(bubble.type)
        if (bubble.priority == 1) {
            showOfflineVideoGuide(bubble)
        } else {
            showNormalBubble(bubble)
        }
        if (bubble.id == "unzipfinish" || bubble.id == "pdffinish") {
            val keyName = bubble.id
            // Set after showing, so the next bubble with this id takes the dismiss path above.
            KeyValueStore.setBoolean(keyName, true)
        }
        // Cleared only if the pending slot still holds this bubble.
        if (pendingBubble === bubble) {
            pendingBubble = null
        }
        if (BubbleDisplayTracker.current === bubble) {
            BubbleDisplayTracker.current = null
        }
        // Only one auto-dismiss is kept; an older timer firing late would be harmless anyway,
        // because dismissBubble ignores bubbles no longer held.
        dismissRunnable?.let { removeCallbacks(it) }
        val runnable = Runnable { dismissBubble(bubble) }
        postDelayed(runnable, bubble.durationMs.toLong())
        dismissRunnable = runnable
    }

    fun enqueueBubble(bubble: CloudDriveTipItem) {
        // The new bubble replaces any earlier pending one without dismissing it through
        // BubbleManager.
        if (!BubbleManager.isUnderme(bubble)) return
        pendingBubble = bubble
        BubbleDisplayTracker.current = bubble
        tryShowPendingBubble()
    }

    fun getCanShowBubble(): Callback2<in CloudDriveTipItem, Boolean>? {
        return canShowBubble
    }

    /**
     * A callback returning false keeps the bubble pending; null means no extra check.
     */
    fun setCanShowBubble(canShowBubble: Callback2<in CloudDriveTipItem, Boolean>?) {
        this.canShowBubble = canShowBubble
    }

    fun getOnBottomDialogVisibilityChanged(): Callback2<in Boolean, Unit>? {
        return onBottomDialogVisibilityChanged
    }

    fun setOnBottomDialogVisibilityChanged(callback: Callback2<in Boolean, Unit>?) {
        onBottomDialogVisibilityChanged = callback
    }

    private fun hideAllBubbleViews() {
        // Read before hiding, so the listener hears false only when the guide was actually
        // visible.
        val guideWasShown = offlineVideoGuideContainer.visibility == View.VISIBLE
        normalBubbleContainer.visibility = View.INVISIBLE
        offlineVideoGuideContainer.visibility = View.INVISIBLE
        offlineVideoGuideArrow.visibility = View.INVISIBLE
        if (guideWasShown) {
            onBottomDialogVisibilityChanged?.invoke(false)
        }
    }

    /**
     * Unlike dismissBubble, this never calls BubbleManager.dismiss.
     */
    fun removeBubble(bubble: CloudDriveTipItem) {
        val isShown = shownBubble === bubble
        val isPending = pendingBubble === bubble
        if (!isShown && !isPending) return
        if (isShown) {
            dismissRunnable?.let { removeCallbacks(it) }
            dismissRunnable = null
            shownBubble = null
        }
        if (pendingBubble === bubble) {
            pendingBubble = null
        }
        if (BubbleDisplayTracker.current === bubble) {
            BubbleDisplayTracker.current = null
        }
        // Removing only a pending bubble leaves a different shown bubble visible.
        if (shownBubble == null) {
            hideAllBubbleViews()
        }
    }

    fun dismissCurrentBubble() {
        // Prefers the shown bubble over the pending one.
        val bubble = shownBubble ?: pendingBubble ?: return
        dismissBubble(bubble)
    }

    /**
     * Progress completion is forwarded to the guide view, and the arrow drawable is refreshed for
     * the current theme.
     */
    override fun onFinished() {
        offlineVideoGuideView.onFinished()
        updateArrowBackground(ResourceUtil.isDarkMode())
    }

}
