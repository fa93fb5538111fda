/*
 * Reads the step in seconds from the page store and the position and duration from the item store,
 * then dispatches one user seek per step. Both hints share one delayed hide task, and that task
 * also resets the running count. Steps that arrive before it runs therefore keep the same hint up
 * and add to its total.
 */
package com.alrivik.feature.player.ui.center

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerSeekSource
import com.bririlin.kmp.kmp_clouddrive.video.model.UserSeekType
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerPageStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.PlayerSeekAction
import dimen.DimenUtils

/**
 * 双击左右边缘快退 / 快进：按页面的 forwardStepValue（秒）跳转，并在对应一侧短暂展示累计的秒数。
 * 同一方向连续双击时秒数累加，换方向或提示消失后重新计数。
 */
@SuppressLint("ViewConstructor")
class ForwardStepView(
    context: Context,
    private val itemStore: CloudPlayerItemStore,
    private val pageStore: CloudPlayerPageStore,
) : FrameLayout(context) {

    private val backwardHint = createHint(Gravity.START or Gravity.CENTER_VERTICAL)
    private val forwardHint = createHint(Gravity.END or Gravity.CENTER_VERTICAL)
    /**
     * A lastDirection of 0 means no hint is counting. Only hideRunnable resets it and
     * accumulatedSeconds.
     */
    private var lastDirection = 0
    private var accumulatedSeconds = 0
    private val hideRunnable = Runnable {
        backwardHint.visibility = View.GONE
        forwardHint.visibility = View.GONE
        lastDirection = 0
        accumulatedSeconds = 0
    }

    fun stepBackward() = step(-1)

    fun stepForward() = step(1)

    private fun step(direction: Int) {
        val stepSeconds = pageStore.stateFlow.value.forwardStepValue
        // A step of zero or less turns the gesture off: there is no seek and no hint.
        if (stepSeconds <= 0) return
        val state = itemStore.stateFlow.value
        // If the duration is unknown (0 or less), only the lower bound of 0 is enforced.
        val maxPosition = if (state.curDuration > 0) state.curDuration else Int.MAX_VALUE
        // The position is in ms and the step in seconds. At 30,000 ms with a 10 s step, backward
        // gives 20,000 and forward gives 40,000, then the result is clamped to [0, duration].
        val target = (state.curPosition + direction * stepSeconds * 1000).coerceIn(0, maxPosition)
        itemStore.dispatch(PlayerSeekAction(target, PlayerSeekSource.ByUser(UserSeekType.SCREEN_GESTURE)))

        // Two forward steps of 10 s show 10, then 20. A backward step after them starts again at
        // 10.
        accumulatedSeconds = if (direction == lastDirection) accumulatedSeconds + stepSeconds else stepSeconds
        lastDirection = direction
        val shown = if (direction < 0) backwardHint else forwardHint
        val other = if (direction < 0) forwardHint else backwardHint
        other.visibility = View.GONE
        shown.text = if (direction < 0) "快退${accumulatedSeconds}秒" else "快进${accumulatedSeconds}秒"
        shown.visibility = View.VISIBLE
        // Removing the pending hide first lets each step restart the full 800 ms, so the hint
        // stays up while steps keep coming.
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, HINT_DURATION_MS)
    }

    private fun createHint(gravity: Int): TextView {
        val hint = TextView(context).apply {
            visibility = View.GONE
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            val horizontal = DimenUtils.dpToPxI(16f)
            val vertical = DimenUtils.dpToPxI(8f)
            setPadding(horizontal, vertical, horizontal, vertical)
            background = GradientDrawable().apply {
                setColor(0x80000000.toInt())
                cornerRadius = DimenUtils.dpToPxI(18f).toFloat()
            }
        }
        // Each hint sits on its own edge of this frame, vertically centred and 48dp in from that
        // edge.
        addView(hint, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity).apply {
            marginStart = DimenUtils.dpToPxI(48f)
            marginEnd = DimenUtils.dpToPxI(48f)
        })
        return hint
    }

    private companion object {
        const val HINT_DURATION_MS = 800L
    }
}
