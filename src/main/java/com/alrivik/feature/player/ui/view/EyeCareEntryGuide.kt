/*
 * Shows a one-time eye-care guide bubble under an anchor view inside a video panel. show starts a
 * coroutine in the panel's lifecycle scope that waits briefly and places the bubble. It then adds
 * the bubble with a pre-draw listener that keeps it aligned, marks the guide as shown, and removes
 * everything after five seconds or on cancellation. dismiss, a tap on the bubble and a failed
 * re-placement all end the same job, so the finally block is the single cleanup path.
 */
package com.alrivik.feature.player.ui.view

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.ui.resource.ResourceUtil
import video.eyecare.EyeCareLocalStore
import util.FontUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EyeCareEntryGuide(
    private val panel: AbstractVideoPanel,
    private val onClick: () -> Unit,
) {

    private var job: Job? = null

    fun dismiss() {
        job?.cancel()
        job = null
    }

    fun isRunning(): Boolean {
        return job?.isActive == true
    }

    fun show(anchor: () -> View?, onShown: () -> Unit) {
        // Nothing is recorded when placement fails, so a later call can try again. The stored flag
        // is set only once the bubble is actually added.
        if (isRunning() || EyeCareLocalStore.isEntryGuideShown()) {
            return
        }
        job = LifecycleScopes.createLifecycleScope(panel).launch {
            delay(350)
            val store = EyeCareLocalStore
            // Checked again because the flag may have been set during the delay.
            if (store.isEntryGuideShown()) {
                return@launch
            }
            val bubbleView = TextGuideBubbleView(
                panel.context,
                ResourceUtil.getString(R.string.cloud_oblenex_eye_care_entry_guide),
                true,
                30f,
                12f
            )
            if (!positionBubble(bubbleView, anchor())) {
                return@launch
            }
            bubbleView.setOnClickListener {
                // Cancelling the job interrupts the five-second delay, so the finally block
                // removes the bubble.
                cancel()
                onClick()
            }
            // Keeps the bubble attached to the anchor; ends the guide once it can no longer be placed
            val preDrawListener = ViewTreeObserver.OnPreDrawListener {
                if (!positionBubble(bubbleView, anchor())) {
                    cancel()
                }
                // Returning true lets the current frame draw.
                true
            }
            try {
                // positionBubble has already set the layout params, so addView keeps this size and
                // these margins.
                panel.addView(bubbleView)
                panel.viewTreeObserver.addOnPreDrawListener(preDrawListener)
                store.markEntryGuideShown()
                onShown()
                delay(5000)
            } finally {
                // Removing a listener from a dead observer throws IllegalStateException, so this
                // check matters when the panel is torn down.
                if (panel.viewTreeObserver.isAlive) {
                    panel.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                }
                panel.removeView(bubbleView)
            }
        }
    }

    /**
     * Returns false and leaves the bubble untouched when the panel or anchor is hidden or has no
     * width, when the panel is narrower than two 16dp margins, or when the bubble would spill
     * below the panel. Otherwise it centers the bubble under the anchor, clamped between the
     * margins. With a 1000px panel, 48px margin, 400px bubble and anchor center at 900, left is
     * clamped to 552 and the arrow center becomes 348.
     */
    private fun positionBubble(bubbleView: TextGuideBubbleView, anchorView: View?): Boolean {
        val margin = FontUtils.dpToPx(16)
        if (!panel.isShown
            || anchorView == null
            || !anchorView.isShown
            || anchorView.width <= 0
            || panel.width <= margin * 2
            || !anchorView.getGlobalVisibleRect(Rect())
        ) {
            return false
        }

        val rect = Rect(0, 0, anchorView.width, anchorView.height)
        panel.offsetDescendantRectToMyCoords(anchorView, rect)

        bubbleView.measure(
            View.MeasureSpec.makeMeasureSpec(panel.width - margin * 2, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val left = (rect.centerX() - bubbleView.measuredWidth / 2).coerceIn(
            margin,
            panel.width - margin - bubbleView.measuredWidth
        )
        val top = rect.bottom + FontUtils.dpToPx(4)
        if (top + bubbleView.measuredHeight > panel.height) {
            return false
        }

        bubbleView.arrowCenterX = (rect.centerX() - left).toFloat()
        // Params are replaced only when a value changed, because each assignment requests a new
        // layout and this runs on every pre-draw.
        val lp = bubbleView.layoutParams as? FrameLayout.LayoutParams
        if (lp == null ||
            lp.width != bubbleView.measuredWidth ||
            lp.height != bubbleView.measuredHeight ||
            lp.leftMargin != left ||
            lp.topMargin != top
        ) {
            bubbleView.layoutParams = FrameLayout.LayoutParams(
                bubbleView.measuredWidth,
                bubbleView.measuredHeight
            ).apply {
                leftMargin = left
                topMargin = top
            }
        }
        return true
    }
}
