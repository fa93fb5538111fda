/*
 * Reports when a view's on-screen height fraction crosses a threshold. Construction registers
 * scroll and global-layout listeners on the view's ViewTreeObserver and posts one initial check.
 * Each event recomputes the exposure and passes it to applyVisibility, which calls onShow or
 * onHide only when the visible flag flips. detach unregisters the listeners.
 */
package homecard

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 监听卡片 view 的可见比例（exposure）。
 */
class ViewVisibilityWatcher(
    private val target: View,
    private val listener: VisibilityListener,
    private val threshold: Float = 0.5f,
) {

    interface VisibilityListener {
        /** 可见比例 ≥ threshold 首次触发（从不可见→可见） */
        fun onShow()
        /** 可见比例 < threshold 首次触发（从可见→不可见） */
        fun onHide()
    }

    /**
     * Starts false, so a first check at or above the threshold fires onShow.
     */
    private var visible = false
    private var ratio = -1f

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateVisibility() }
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { updateVisibility() }

    /**
     * If the observer is not alive here, no listeners are added and only the posted check runs.
     */
    init {
        val vto = target.viewTreeObserver
        if (vto.isAlive) {
            vto.addOnScrollChangedListener(scrollListener)
            vto.addOnGlobalLayoutListener(layoutListener)
        }
        target.post { updateVisibility() }
    }

    private fun updateVisibility() {
        // A view with no window counts as exposure 0, which fires onHide if it was visible.
        if (target.windowToken == null) {
            applyVisibility(false, 0f)
            return
        }

        val rect = Rect()
        var exposure = 0f
        // Only height is measured. For a 400px view with 150px visible the exposure is 0.375,
        // which hides it; with 200px it is 0.5, which shows it because the test is ≥. If no rect
        // is visible, or the view has zero size, exposure stays 0.
        if (target.getGlobalVisibleRect(rect)) {
            val totalH = target.height.toFloat()
            val visH = rect.height().toFloat()
            val w = target.width
            val h = target.height
            if (w > 0 && h > 0 && totalH > 0) {
                exposure = (visH / totalH).coerceIn(0f, 1f)
            }
        }

        val shouldShow = exposure >= threshold
        applyVisibility(shouldShow, exposure)
    }

    private fun applyVisibility(new: Boolean, exposureRatio: Float) {
        if (!visible && new) {
            visible = true
            listener.onShow()
        } else if (visible && !new) {
            visible = false
            listener.onHide()
        }

        if (exposureRatio != ratio) {
            ratio = exposureRatio
            // do not dispatch
        }
    }

    fun detach() {
        val vto = target.viewTreeObserver
        if (vto.isAlive) {
            vto.removeOnScrollChangedListener(scrollListener)
            vto.removeOnGlobalLayoutListener(layoutListener)
        }
    }
}
