/*
 * Hosts the bottom-left overlay elements (an AI highlight, a toast and two video preview banners)
 * in two vertical stacks, and drives their visibility and position from the page and item stores.
 * Three lifecycle-scoped collectors share the work. One turns display, lock, guide, panel and
 * speed-lock state into the view's visibility. One turns display status, orientation, window
 * insets and the anthology-entry flag into a LayoutState that sets padding, start margins and the
 * bottom margin. One animates the bottom margin when the control bar shows or hides. Window insets
 * reach the layout collector through insetsFlow, and onAttachedToWindow reapplies everything at
 * once from current store values.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.ui.bottomoverlay.element.BottomLeftOverlayElementView
import com.alrivik.feature.player.ui.bottomoverlay.element.highlight.AIHighlightElementView
import com.alrivik.feature.player.ui.bottomoverlay.element.toast.PlayerBottomLeftToastElementView
import com.alrivik.feature.player.ui.bottomoverlay.element.videopreview.V1VideoPreviewBannerElementView
import com.alrivik.feature.player.ui.bottomoverlay.element.videopreview.VideoPreviewBannerElementView
import dimen.DimenUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import org.json.JSONObject
import playerpanel.PlayerPanelHelper

/**
 * 底部左侧浮层操作器
 */
@SuppressLint("ViewConstructor")
class BottomLeftOverlayManipulator(
    context: Context,
    val pageStore: Store<CloudPlayerPageState>,
    val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle,
    showSmartQualityEnhancementToast: (String, Boolean) -> Unit
) : BaseItemLifeCycleView(context, lifeCycle) {
    /**
     * System bar plus display cutout insets, fed by handleWindowInsets; until the first dispatch
     * it is NONE, so padding and the bottom-inset subtraction use zero.
     */
    internal val insetsFlow = MutableStateFlow(Insets.NONE)
    private val containerLayout = FrameLayout(context)
    private val highlightContainer = LinearLayout(context)
    private val bottomContainer = LinearLayout(context)
    private val toastElement = PlayerBottomLeftToastElementView(
        context,
        pageStore,
        itemStore,
        lifeCycle,
        showSmartQualityEnhancementToast
    )
    /**
     * Null whenever the display status is neither FullScreen nor SeriesPlay;
     * renderControlBarVisibility then leaves the margin alone.
     */
    private var layoutState: LayoutState? = null
    /**
     * At most one margin animation runs at a time; every margin change cancels the previous one
     * first so two animations never write the same margin.
     */
    private var animator: ValueAnimator? = null
    /**
     * Last control-bar state used for a margin, compared in renderControlBarVisibility so only
     * real changes animate; applyLayoutState resyncs it from the store.
     */
    private var showManipulator = itemStore.stateFlow.value.showManipulator

    init {
        val videoPreviewBanner = VideoPreviewBannerElementView(context, pageStore, itemStore, lifeCycle)
        val v1VideoPreviewBanner = V1VideoPreviewBannerElementView(context, pageStore, itemStore, lifeCycle)
        val aiHighlight = AIHighlightElementView(context, pageStore, itemStore, lifeCycle)

        // Stays hidden until the visibility collector or onAttachedToWindow computes a value.
        visibility = GONE
        // Clipping is turned off on this view, the frame and both stacks so child elements can
        // draw beyond their parents' bounds.
        clipChildren = false
        clipToPadding = false
        containerLayout.clipChildren = false
        containerLayout.clipToPadding = false
        addView(
            containerLayout,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        // Both stacks use the same bottom-start params, so they overlap in the frame, and
        // bottomContainer, added second, draws above highlightContainer.
        addContainer(highlightContainer)
        addContainer(bottomContainer)

        addDefaultElement(highlightContainer, aiHighlight)
        // The toast sits first in bottomContainer with a zero top margin, unlike the banners below
        // it, which get the 12 dp default.
        bottomContainer.addView(
            toastElement,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = DimenUtils.dpToPx(0f)
            }
        )
        addDefaultElement(bottomContainer, videoPreviewBanner)
        addDefaultElement(bottomContainer, v1VideoPreviewBanner)

        ViewCompat.setOnApplyWindowInsetsListener(this, ::handleWindowInsets)

        LifecycleScopes.createLifecycleScope(this).launch {
            // combine passes the five mapped values by position into resolveContainerVisibility,
            // so the live canLock replaces that parameter's default.
            combine(
                pageStore.stateFlow.map { it.displayStatus },
                itemStore.stateFlow.map { it.lockStatus },
                itemStore.stateFlow.map { it.isFullScreenTipsShowing || it.isPlayerGuideShowing },
                itemStore.stateFlow.map { PlayerPanelHelper.isPanelShowing(it.playerPanelState) },
                itemStore.stateFlow.map { it.playSpeedGestureUi.canLock },
                ::resolveContainerVisibility
            ).collect { visibility = it }
        }
        LifecycleScopes.createLifecycleScope(this).launch {
            // When createLayoutState returns null, applyLayoutState only cancels the animation and
            // clears layoutState; padding and margins keep their old values.
            combine(
                pageStore.stateFlow.map { it.displayStatus },
                pageStore.stateFlow.map { it.screenOrientation },
                insetsFlow,
                pageStore.stateFlow.map { it.playTabListState.showAnthologyEntry },
                ::createLayoutState
            ).collect { applyLayoutState(it) }
        }
        LifecycleScopes.createLifecycleScope(this).launch {
            // The first emission equals the cached showManipulator, so it does not animate; only
            // later changes do.
            itemStore.stateFlow.map { it.showManipulator }.collect { renderControlBarVisibility(it) }
        }
    }

    private fun addDefaultElement(
        container: LinearLayout,
        view: BottomLeftOverlayElementView,
        topMarginDp: Float = 12f
    ) {
        container.addView(
            view,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = DimenUtils.dpToPx(topMarginDp)
            }
        )
    }

    private fun handleWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The insets are handed on unchanged, not consumed.
        insetsFlow.value = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                or WindowInsetsCompat.Type.displayCutout())
        return insets
    }

    private fun applyAnimatedBottomMargin(animation: ValueAnimator) {
        val params = containerLayout.layoutParams as FrameLayout.LayoutParams
        // The value is an Int because the animator is built with ValueAnimator.ofInt.
        params.bottomMargin = animation.animatedValue as Int
        containerLayout.layoutParams = params
    }

    private fun addContainer(container: LinearLayout) {
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.START
        container.clipChildren = false
        container.clipToPadding = false
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.START
        )
        containerLayout.addView(container, params)
    }

    internal fun createLayoutState(
        displayStatus: DisplayStatus,
        orientation: ScreenOrientation,
        safeInsets: Insets,
        showAnthologyEntry: Boolean
    ): LayoutState? {
        // The same FullScreen/SeriesPlay rule appears in resolveContainerVisibility and
        // onAttachedToWindow; a LayoutState exists exactly when the overlay may be visible.
        return if (displayStatus is DisplayStatus.FullScreen || displayStatus is DisplayStatus.SeriesPlay) {
            LayoutState(displayStatus, orientation, safeInsets, showAnthologyEntry)
        } else {
            null
        }
    }

    internal fun renderControlBarVisibility(show: Boolean) {
        // Example: in landscape FullScreen, hiding the controls animates the margin from the 99 dp
        // value down to the 24 dp value over 180 ms.
        if (show != showManipulator) {
            showManipulator = show
            val state = layoutState
            if (state != null) {
                animateBottomMargin(computeBottomMargin(state, show), true)
            }
        }
    }

    /**
     * Checks run in order, and any hiding condition wins. A speed-lock gesture, an open panel, a
     * locked player or a showing guide or tips returns GONE. Otherwise the result is VISIBLE only
     * in FullScreen or SeriesPlay.
     */
    internal fun resolveContainerVisibility(
        displayStatus: DisplayStatus,
        lockStatus: LockStatus,
        playerGuideShowing: Boolean,
        playerPanelShowing: Boolean,
        canLock: Boolean = itemStore.stateFlow.value.playSpeedGestureUi.canLock
    ): Int {
        if (canLock || playerPanelShowing || lockStatus == LockStatus.LOCKED) {
            return GONE
        }
        if (playerGuideShowing) {
            return GONE
        }
        return when (displayStatus) {
            is DisplayStatus.FullScreen, is DisplayStatus.SeriesPlay -> VISIBLE
            else -> GONE
        }
    }

    private fun applyLayoutState(newState: LayoutState?) {
        animator?.cancel()
        animator = null
        layoutState = newState
        // Resyncing here keeps the cached flag equal to the value this margin is computed from, so
        // the next renderControlBarVisibility compares against the right state.
        showManipulator = itemStore.stateFlow.value.showManipulator

        if (newState == null) return

        val safeInsets = newState.safeInsets

        // 1. padding 同步
        if (newState.displayStatus is DisplayStatus.FullScreen
            && newState.orientation == ScreenOrientation.PORTRAIT
        ) {
            // Portrait full screen pads top and bottom by the insets, landscape full screen pads
            // left and right, and SeriesPlay gets no padding.
            containerLayout.setPadding(0, safeInsets.top, 0, safeInsets.bottom)
        } else if (newState.displayStatus is DisplayStatus.FullScreen) {
            containerLayout.setPadding(safeInsets.left, 0, safeInsets.right, 0)
        } else {
            containerLayout.setPadding(0, 0, 0, 0)
        }

        // 2. margin 边距计算
        val marginStart = when (newState.displayStatus) {
            is DisplayStatus.FullScreen -> {
                val sizeDp = if (newState.orientation == ScreenOrientation.LANDSCAPE) 30f else 20f
                DimenUtils.dpToPx(sizeDp)
            }

            is DisplayStatus.SeriesPlay -> {
                DimenUtils.dpToPx(12f)
            }

            else -> 0
        }

        // 更新水平边距（仅当值变化时，减少 requestLayout）
        for (container in arrayOf(highlightContainer, bottomContainer)) {
            val params = container.layoutParams as FrameLayout.LayoutParams
            if (params.marginStart != marginStart) {
                params.marginStart = marginStart
                container.layoutParams = params
            }
        }

        // 3. 底部偏移
        val marginBottom = computeBottomMargin(newState, showManipulator)

        // A layout change jumps straight to the new margin without animating; only control-bar
        // toggles animate.
        animateBottomMargin(marginBottom, false)
    }

    private fun computeBottomMargin(state: LayoutState, showManipulator: Boolean): Int {
        // In this branch containerLayout already has bottom padding equal to safeInsets.bottom, so
        // up to 34 dp of it is subtracted to avoid counting it twice.
        if (PlayerSettings.isSpeedLockAvailable()
            && state.displayStatus is DisplayStatus.FullScreen
            && state.orientation == ScreenOrientation.PORTRAIT
        ) {
            val dimen = when {
                !showManipulator -> 34f
                state.showAnthologyEntry -> 140f
                else -> 94f
            }
            // Example: if dpToPx(140) is 420 and dpToPx(34) is 102, an inset of 63 gives 357, and
            // an inset of 150 is capped at 102, giving 318. With the controls hidden, any inset of
            // 102 or more gives 0.
            return (DimenUtils.dpToPx(dimen) - minOf(
                DimenUtils.dpToPx(34f), state.safeInsets.bottom
            )).coerceAtLeast(0)
        }

        // Otherwise the margin is 24 dp with the controls hidden, 52 dp in SeriesPlay, 101 dp in
        // portrait and 99 dp in landscape.
        val dimen = when {
            !showManipulator -> 24f
            state.displayStatus is DisplayStatus.SeriesPlay -> 52f
            state.orientation == ScreenOrientation.PORTRAIT -> 101f
            else -> 99f
        }
        return DimenUtils.dpToPx(dimen)
    }

    private fun animateBottomMargin(targetMargin: Int, animate: Boolean) {
        animator?.cancel()
        animator = null
        val params = containerLayout.layoutParams as FrameLayout.LayoutParams
        // Nothing happens when the margin already equals the target, so repeated layout states
        // cost no relayout.
        if (animate && params.bottomMargin != targetMargin) {
            animator = ValueAnimator.ofInt(params.bottomMargin, targetMargin).apply {
                duration = 180
                addUpdateListener(this@BottomLeftOverlayManipulator::applyAnimatedBottomMargin)
                start()
            }
        } else if (params.bottomMargin != targetMargin) {
            params.bottomMargin = targetMargin
            containerLayout.layoutParams = params
        }
    }

    /**
     * Dismissal, activity commands and member toasts are all handed to the toast element.
     */
    fun dismissToast() {
        toastElement.clearActiveToastKey()
    }

    fun handleCommand(
        args: JSONObject,
        onResult: (String) -> Unit
    ): Boolean {
        return toastElement.handlePlayerActivityToast(args, onResult)
    }

    fun showSvipEntryToast(text: String, svipEntry: String) {
        toastElement.showMemberToast(text, svipEntry)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Asks for a fresh inset dispatch so insetsFlow reflects the window this view has just
        // joined.
        ViewCompat.requestApplyInsets(this)
        showManipulator = itemStore.stateFlow.value.showManipulator
        // Recomputed synchronously so the view is correct before the collectors emit; canLock
        // comes from the parameter default, the store's current value.
        val visibility = resolveContainerVisibility(
            pageStore.stateFlow.value.displayStatus,
            itemStore.stateFlow.value.lockStatus,
            itemStore.stateFlow.value.isFullScreenTipsShowing
                    || itemStore.stateFlow.value.isPlayerGuideShowing,
            PlayerPanelHelper.isPanelShowing(itemStore.stateFlow.value.playerPanelState)
        )
        setVisibility(visibility)
        val pageState = pageStore.stateFlow.value
        val displayStatus = pageState.displayStatus
        val orientation = pageState.screenOrientation
        // Built from insetsFlow's current value, which may still be stale until the requested
        // inset dispatch arrives and the layout collector reruns.
        val renderState =
            if (displayStatus is DisplayStatus.FullScreen || displayStatus is DisplayStatus.SeriesPlay) {
                LayoutState(
                    displayStatus,
                    orientation,
                    insetsFlow.value,
                    pageState.playTabListState.showAnthologyEntry
                )
            } else {
                null
            }
        applyLayoutState(renderState)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Orientation changes alter the insets, so they are requested again to refresh padding and
        // the bottom-inset subtraction.
        ViewCompat.requestApplyInsets(this)
    }

    override fun onDetachedFromWindow() {
        // Stops an in-flight margin animation so it does not keep writing layout params to a
        // detached view.
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }

    /**
     * Snapshot of everything the layout depends on; padding, start margins and the bottom margin
     * are all derived from it.
     */
    internal data class LayoutState(
        val displayStatus: DisplayStatus,
        val orientation: ScreenOrientation,
        val safeInsets: Insets,
        val showAnthologyEntry: Boolean
    )
}
