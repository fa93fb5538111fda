/*
 * Tracks how far the soft keyboard (IME) reaches up from the bottom of the window and reports that
 * distance to registered InsetsAnimationCallback listeners. The window-insets animation callbacks
 * drive an AniState machine (onPrepare to PREPARED, onStart to STARTED, onEnd back to IDLE). The
 * hash code of the tracked animation, held in pendingAnimationId, filters out progress and end
 * events that belong to other animations. onApplyWindowInsets handles height changes that arrive
 * without an animation, but only while IDLE. Every stage first checks the soft-input mode through
 * ImeEnvironment, and a failed check can drop the animation, set CANCELED and report the keyboard
 * as hidden.
 */
package com.alrivik.chat.input.imeani

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.alrivik.chat.trace.TraceLogger3
import logging.AppLogger
import app.display.ScreenMetrics
import app.ui.insets.InsetsAnimationCallback
import kotlin.math.max

/**
 * DISPATCH_MODE_CONTINUE_ON_SUBTREE lets the insets animation keep dispatching to the view's
 * children after this callback has run.
 */
class ImeAnimationCallback(
    private val activity: Activity,
    private val imp: ImeEnvironment,
    private val view: View,
    private val traceLogger: TraceLogger3?
) : WindowInsetsAnimationCompat.Callback(
    WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
), OnApplyWindowInsetsListener,
    ImeAnimationSource, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 当前输入法distance,从距离底部开始计算
     */
    override var currentBottom: Int = 0

    /**
     * 输入法动画开始时的发起值
     */
    override var fromBottom: Int = 0

    /**
     * 输入法动画最终的目标值
     */
    override var toBottom: Int = 0

    /**
     * 根 view 获取 insets 信息，包括输入法高度的变化
     * 不受动画状态影响
     */
    private var rootImeBottom: Int = 0

    /**
     * Root IME height from the previous onApplyWindowInsets call, or null before the first call or
     * when no root insets were available; a reset happens only when the new height differs from
     * it.
     */
    private var lastImeHeight: Int? = null

    /**
     * 是否是展开动画
     */
    private var showing = false

    /**
     * 输入法是否可见
     */
    private var visible = false

    /***
     * 软键盘模式校验未通过时置为 true
     */
    private var softInputPending = false

    /**
     * 为 true 时跳过软键盘模式校验
     */
    private var suppressed = false

    /**
     * When true, computeImeBottom removes the system-bar bottom from the IME inset; it is
     * refreshed from imp.shouldFitNavigationBar in onApplyWindowInsets and onGlobalLayout.
     */
    private var fitNavigationBar = false

    /**
     * IDLE moves to PREPARED in onPrepare and to STARTED in onStart, then back to IDLE in
     * finishAnimation; tryDiscardAnimation sets CANCELED, and the callers that receive true from
     * it then set IDLE.
     */
    private var aniState = AniState.IDLE

    /**
     * Set in onPrepare and onStart and cleared in finishAnimation. onProgress ignores every frame
     * unless the id matches, while onEnd drops an event only when a different id is already
     * recorded.
     */
    private var pendingAnimationId: Int? = null

    /**
     * Counts traced onProgress frames, so only frames 0 through 2 after each state change go to
     * the trace logger.
     */
    private var progressLogCount = 0

    private val imeTypeMask = WindowInsetsCompat.Type.ime()

    private val listeners = mutableListOf<InsetsAnimationCallback>()


    /**
     * Seeds rootImeBottom from the raw IME inset so that the showing test in onStart has a
     * baseline before the first onApplyWindowInsets call.
     */
    init {
        val insets = ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.ime())
        rootImeBottom = insets?.bottom ?: 0
        traceLogger?.d("ImeAnimation", "init ime_bottom:$rootImeBottom")
    }

    /**
     * progressLogCount is cleared even when the state does not change, which restarts the traced
     * frames on every call.
     */
    private fun changeState(newState: AniState) {
        progressLogCount = 0
        if (aniState != newState) {
            traceLogger?.i("ImeAnimation", "change state from ${aniState.name}->${newState.name}")
            aniState = newState
        }
    }

    /**
     * Returns null when the view has no root insets; otherwise the IME bottom after the
     * navigation-bar adjustment, with the view margin not yet removed.
     */
    private fun getRootImeHeight(): Int? {
        return ViewCompat.getRootWindowInsets(view)?.let { getImeBottom(it) }
    }

    // 软键盘模式校验失败时丢弃动画，返回是否已丢弃
    private fun tryDiscardAnimation(): Boolean {
        if (!suppressed && !activity.isSoftInputDisplay(imp)) {
            softInputPending = true

            if (imp.canAdjustSoftInputMode()) {
                imp.adjustSoftInputMode(activity)
                return false
            }

            if (softInputPending && aniState != AniState.CANCELED) {
                //弃用动画并改为终态
                val mode = activity.window.attributes.softInputMode
                traceLogger?.e(
                    "ImeAnimation",
                    "discard animation event when ${aniState.name} softInputMode:$mode"
                )
                finishState(false)
                changeState(AniState.CANCELED)
                notifyChangeState()
            }
            return true
        }
        return false
    }

    /**
     * Used on cancellation with false, so listeners hear visible=false with toBottom 0.
     */
    private fun finishState(show: Boolean) {
        visible = show
        fromBottom = 0
        toBottom = 0
        showing = false
        currentBottom = 0
        progressLogCount = 0
    }


    /**
     * Runs from onEnd, and from onPrepare when an end event was lost. It replaces the animated
     * target with the real root height, for example root 800 and margin 100 give 700 even if the
     * last frame showed 690. Listeners read showing before it is cleared, so the notification must
     * stay ahead of showing=false.
     */
    private fun finishAnimation() {
        if (tryDiscardAnimation()) {
            changeState(AniState.IDLE)
            softInputPending = false
            return
        }

        traceLogger?.i("ImeAnimation", "onEnd show:$showing, from:$fromBottom, to:$toBottom $currentBottom")

        visible = showing

        getRootImeHeight()?.let { height ->
            val realToBottom = height - getBottomMargin(view)
            if (toBottom != realToBottom || currentBottom != realToBottom) {
                traceLogger?.e("ImeAnimation", "correct ime imeTo-bottom:$toBottom->$realToBottom")
            }
            toBottom = realToBottom
            currentBottom = realToBottom
        }

        notifyAnimationFinished()
        changeState(AniState.IDLE)
        showing = false
        progressLogCount = 0
        pendingAnimationId = null
        softInputPending = false
    }

    /**
     * Views whose layout params carry no margins count as having a bottom margin of 0.
     */
    private fun getBottomMargin(view: View): Int {
        return (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    }

    /**
     * 校验当前软键盘模式是否可用于输入法动画
     */
    private fun Activity.isSoftInputDisplay(imeProvider: ImeEnvironment): Boolean {
        return imeProvider.verifySoftInputMode(this)
    }

    /**
     * 是否是输入法动画事件，核心的判断方式
     */
    private fun isImeAnimation(animation: WindowInsetsAnimationCompat): Boolean {
        // Infix and binds tighter than !=, so this is true whenever the IME bit is among the
        // animated types, even when other inset types animate with it.
        return animation.typeMask and imeTypeMask != 0
    }

    /**
     * Applies a height that changed without an animation: bottom 300 and margin 100 store 200 and
     * report visible. Any result of 0 or less reports hidden. fromBottom and showing are left
     * alone.
     */
    private fun resetImeState(bottom: Int) {
        val realToBottom = bottom - getBottomMargin(view)
        traceLogger?.e(
            "ImeAnimation",
            "reset ime state " + "imeTo:($toBottom" + "->" + realToBottom + ") " + "current:($currentBottom" +"->" +realToBottom + ") when ${aniState.name} "
        )
        visible = realToBottom > 0
        toBottom = realToBottom
        currentBottom = realToBottom

        progressLogCount = 0
        notifyChangeState()

    }

    private fun notifyAnimationFinished() {
        listeners.forEach {
            it.onInsetsEnd(showing, toBottom)
        }
    }

    /**
     * Reads the IME inset from the given insets and applies the navigation-bar rule of
     * computeImeBottom.
     */
    private fun getImeBottom(insets: WindowInsetsCompat): Int {
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        return computeImeBottom(insets, imeInsets)
    }

    /**
     * With fitting on, IME 900 and bars 120 give 780; a hidden IME (0) would give -120, so max
     * clamps it to 0.
     */
    private fun computeImeBottom(insets: WindowInsetsCompat, imeInsets: Insets): Int {
        // 适配导航栏时扣除系统栏高度
        return if (fitNavigationBar) {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val subtract = Insets.subtract(imeInsets, bars)
            max(0, subtract.bottom)
        } else
            imeInsets.bottom
    }

    fun setSuppressed(suppressed: Boolean) {
        this.suppressed = suppressed
    }

    fun isFitNavigationBar(): Boolean {
        return fitNavigationBar
    }

    /**
     * Returns the live list, so listeners added or removed through it take part in the next
     * dispatch.
     */
    fun getListeners(): MutableList<InsetsAnimationCallback> {
        return listeners
    }

    /**
     * 通知输入法可见状态
     */
    private fun notifyChangeState() {
        listeners.forEach {
            it.onInsetsVisibility(visible,toBottom)
        }
    }

    /**
     * 重置状态
     */
    fun reset() {
        fromBottom = 0
        progressLogCount = 0
        showing = false
        changeState(AniState.IDLE)
        resetImeState(0)
    }

    fun setFitNavigationBar(fit: Boolean) {
        fitNavigationBar = fit
        AppLogger.instance.log("ImeAnimation", "init fit navigation bar state (include:$fitNavigationBar)")
    }

    /**
     * Prefers the root insets over the dispatched ones, so rootImeBottom follows the window-level
     * IME height that onStart compares against.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val imeInsets = ViewCompat.getRootWindowInsets(v)?.getInsets(WindowInsetsCompat.Type.ime())
        val imeAnimationInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val rootImeBottom = imeInsets?.bottom ?: imeAnimationInsets.bottom
        this.rootImeBottom = rootImeBottom

        traceLogger?.i(
            "ImeAnimation",
            "onApply root_ime_bottom=$rootImeBottom ime_bottom=${imeAnimationInsets.bottom} " +
                    "softInputMode:${activity.window.attributes.softInputMode}   when ${aniState.name}"
        )

        // 记录系统栏状态
        val controller = ViewCompat.getWindowInsetsController(activity.window.decorView)
        val visibility = activity.window.decorView.systemUiVisibility

        traceLogger?.i(
            "ImeAnimation",
            "onApply systemBarsBehavior=${controller?.systemBarsBehavior} vis=${Integer.toHexString(visibility)}" +
                    " light=${controller?.isAppearanceLightNavigationBars}" +
                    "\n 1=${visibility and 1024}" +
                    "\n 2=${visibility and 512}" +
                    "\n 3=${visibility and 2}" +
                    "\n 4=${visibility and 4}" +
                    "\n insets=$insets "
        )

        // The fit flag is updated before getRootImeHeight runs, so the height is measured under
        // the current navigation-bar rule.
        val fit = imp.shouldFitNavigationBar(activity)
        if (fit != fitNavigationBar)
            setFitNavigationBar(fit)

        val bottom = getRootImeHeight()

        // A discard here returns CANCELED to IDLE and clears the pending flag, so the next event
        // is checked from scratch.
        if (tryDiscardAnimation()) {
            softInputPending = false
            changeState(AniState.IDLE)
        } else if (aniState == AniState.IDLE) {
            if (bottom != null && bottom != lastImeHeight) {
                resetImeState(bottom)
            }
        }

        // Recorded even when discarded or animating, so after an animation ends the same height
        // does not trigger a second reset.
        lastImeHeight = bottom

        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        if (!isImeAnimation(animation)) return
        traceLogger?.i("ImeAnimation", "origin event (onEnd:${animation.hashCode()}) cur:$pendingAnimationId")
        val currentId = pendingAnimationId
        // A null id, for example after onPrepare discarded the animation, still lets
        // finishAnimation run.
        if (currentId != null && currentId != animation.hashCode()) {
            // 非当前动画的结束事件，直接丢弃
            traceLogger?.e(
                "ImeAnimation",
                "discard outdated animation event:${animation.hashCode()}) cur:$pendingAnimationId"
            )
            return
        }
        finishAnimation()
    }

    /**
     * Called on every layout pass; it refreshes the fit flag and calls onAttachView on each
     * listener every time.
     */
    override fun onGlobalLayout() {
        ScreenMetrics.getDisplayFrame(activity).height()
        val fit = imp.shouldFitNavigationBar(activity)

        if (fit != fitNavigationBar)
            setFitNavigationBar(fit)

        listeners.forEach {
            it.onAttachView(view)
        }
    }

    /**
     * 准备动画
     */
    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        super.onPrepare(animation)
        progressLogCount = 0
        if (isImeAnimation(animation)) {
            traceLogger?.i("ImeAnimation", "origin event (onPrepare:${animation.hashCode()}) cur:$pendingAnimationId")
            // A previous animation still PREPARED or STARTED means its onEnd never came, so it is
            // finished first and listeners get its end before the new prepare.
            if (aniState == AniState.STARTED ||aniState == AniState.PREPARED) {
                traceLogger?.e("ImeAnimation", "loss end event, resend")
                finishAnimation()
            }
            // Cleared so that the mode check for this animation starts fresh.
            softInputPending = false
            if (tryDiscardAnimation()) return
            pendingAnimationId = animation.hashCode()
            traceLogger?.d("ImeAnimation", "onPrepare ime_bottom:$rootImeBottom")
            changeState(AniState.PREPARED)
            listeners.forEach {
                it.onPrepare()
            }
        }
    }

    /**
     * Only the first running IME animation is used, and frames are taken from the dispatched
     * insets. An IME inset of 600 with margin 100 gives currentBottom 500; with useRawImeInsets
     * the navigation-bar rule is skipped.
     */
    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        val animation = runningAnimations.firstOrNull { isImeAnimation(it) } ?: return insets

        if (pendingAnimationId == null || pendingAnimationId != animation.hashCode()) {
            // 非当前动画的进度事件，直接丢弃
            traceLogger?.e(
                "ImeAnimation",
                "discard outdated animation event:${animation.hashCode()}) cur:$pendingAnimationId"
            )
            return insets
        }

        if (tryDiscardAnimation()) {
            traceLogger?.e("ImeAnimation", "discard animation (onProgress:verify soft input mode fail)")
            return insets
        }
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val targetBottom =
            if (imp.useRawImeInsets()) {
                imeInsets.bottom
            } else {
                getImeBottom(insets)
            }
        currentBottom = targetBottom - getBottomMargin(view)

        if (progressLogCount <= 2) {
            traceLogger?.d(
                "ImeAnimation",
                "onProgress show:$showing, from:$fromBottom, to:$toBottom, inter-progress:${animation.interpolatedFraction}," +
                        "progress:${animation.fraction} current-bottom:$currentBottom(${imeInsets.bottom}), inter: ${animation.interpolator} "
            )
            progressLogCount++
        } else {
            // 前几次之后不再写入 trace 日志
            AppLogger.instance.log("ImeAnimation",
                "onProgress show:$showing, from:$fromBottom, to:$toBottom, inter-progress:${animation.interpolatedFraction}," +
                        "progress:${animation.fraction} current-bottom:$currentBottom(${imeInsets.bottom}), inter: ${animation.interpolator} "
            )
        }

        listeners.forEach {
            it.onInsetsProgress(showing, currentBottom, toBottom, animation.interpolatedFraction, animation)
        }
        return insets
    }

    override fun onStart(
        animation: WindowInsetsAnimationCompat,
        bounds: WindowInsetsAnimationCompat.BoundsCompat
    ): WindowInsetsAnimationCompat.BoundsCompat {
        progressLogCount = 0
        if (isImeAnimation(animation)) {
            traceLogger?.i("ImeAnimation", "origin event (onStart:${animation.hashCode()}) cur:$pendingAnimationId ")

            // The id is recorded before the mode check, so a later onEnd for this animation still
            // matches even if the start is discarded.
            pendingAnimationId = animation.hashCode()

            if (tryDiscardAnimation()) return bounds

            // Opening from hidden: lower 0, upper 900 and rootImeBottom already 900 give 900>=900,
            // so showing. Closing: rootImeBottom 0 fails both comparisons, so hiding.
            showing = bounds.lowerBound.bottom > 0 || (rootImeBottom >= bounds.upperBound.bottom || rootImeBottom > bounds.lowerBound.bottom)
            // The pair is ordered as (from, to): lower to upper when showing, upper to lower when
            // hiding.
            val pair = if (showing) bounds.lowerBound to bounds.upperBound else bounds.upperBound to bounds.lowerBound

            val rootInsets = ViewCompat.getRootWindowInsets(view)
            fromBottom =
                if (rootInsets == null || imp.useRawImeInsets()) {
                    pair.first.bottom
                } else {
                    computeImeBottom(rootInsets, pair.first)
                }
            toBottom =
                if (rootInsets == null || imp.useRawImeInsets()) {
                    pair.second.bottom
                } else {
                    computeImeBottom(rootInsets, pair.second)
                }
            // Only toBottom loses the margin; fromBottom keeps the unadjusted value, and
            // currentBottom keeps the previous value until the first frame.
            toBottom -= getBottomMargin(view)

            changeState(AniState.STARTED)
            traceLogger?.i("ImeAnimation", "onStart show:$showing, from:$fromBottom(${pair.first.bottom}), to:$toBottom(${pair.second.bottom}), value:$currentBottom")

            listeners.forEach { callback ->
                callback.onInsetsStart(showing, toBottom, animation)
            }
        }


        // Bounds pass through unchanged, so children see the same animation range.
        return bounds
    }
}
