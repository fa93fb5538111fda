package clouddrive.home

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 视图可见性跟踪器。
 *
 * 链路：addOnScrollChangedListener 在滚动时检测可见比例
 *       同时监听全局布局变化 → checkVisibility 算出 0..1 比例
 *       → updateVisibility 回调 onShow() 或 onHide()。
 */
class CardVisibilityTracker(
    private val target: View,
    private val listener: ScrollVisibilityListener,
    private val threshold: Float = 0.5f
) {
    private var isVisible = false
    private var lastRatio = -1f

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        checkVisibility()
    }

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        checkVisibility()
    }

    private var registeredObserver: ViewTreeObserver = target.viewTreeObserver

    init {
        val observer = registeredObserver
        // Adding to a dead observer throws, so listeners are registered only while it is alive.
        if (observer.isAlive) {
            observer.addOnScrollChangedListener(scrollListener)
            observer.addOnGlobalLayoutListener(layoutListener)
        }
        // Posting defers the first check to a later looper pass, after pending layout.
        target.post { checkVisibility() }
    }

    /**
     * 即时检测视图可见比例，并更新可见性状态。
     *
     * 条件：视图未 attach 到窗口时直接按不可见、比例 0 处理。
     * 链路：获取 rect 可见界限 → 以视图自身高度为基准算出 0..1 比例
     *       → updateVisibility 触发状态变化回调。
     */
    private fun checkVisibility() {
        // Detached views count as hidden, which also fires onHide if they were shown.
        if (target.windowToken == null) {
            updateVisibility(false, 0f)
            return
        }
        // Attaching moves the listeners into the window's observer, so that one is kept for removal.
        registeredObserver = target.viewTreeObserver
        val visibleRect = Rect()
        // Only vertical coverage counts, and width just has to be positive. Example: height 200
        // with 120 visible gives 0.6, which meets the default 0.5 threshold.
        val ratio: Float = if (target.getGlobalVisibleRect(visibleRect)) {
            val totalWidth = target.width
            val totalHeight = target.height
            if (totalWidth <= 0 || totalHeight <= 0) {
                0f
            } else {
                (visibleRect.height().toFloat() / totalHeight).coerceIn(0f, 1f)
            }
        } else {
            0f
        }

        updateVisibility(ratio >= threshold, ratio)
    }

    /**
     * 更新可见性状态。
     *
     * 链路：isVisible false→true 回调 onShow → true→false 回调 onHide
     *       → 记录最新比例。
     */
    private fun updateVisibility(isNowRealVisible: Boolean, ratio: Float) {
        // 1. 处理真实的进入/退出
        if (!isVisible && isNowRealVisible) {
            // Callbacks fire only on transitions, so repeated scroll events in the same state stay
            // silent.
            isVisible = true
            listener.onShow()
        } else if (isVisible && !isNowRealVisible) {
            isVisible = false
            listener.onHide()
        }
        if (ratio != lastRatio) {
            lastRatio = ratio
        }
    }

    fun stopTracking() {
        val observer = if (registeredObserver.isAlive) registeredObserver else target.viewTreeObserver
        // Removal uses the observer the listeners were added to, else the current one. If neither is alive, nothing is removed.
        if (observer.isAlive) {
            observer.removeOnScrollChangedListener(scrollListener)
            observer.removeOnGlobalLayoutListener(layoutListener)
        }
    }

    /**
     * 视图可见性监听接口。
     *
     * 链路：onShow() 进入可见区域时回调
     *       → onHide() 离开可见区域时回调。
     */
    interface ScrollVisibilityListener {
        /** 视图进入可见区域（可见比例已达到 threshold） */
        fun onShow()
        /** 视图离开可见区域（可见比例低于 threshold） */
        fun onHide()
    }
}
