/*
 * Stops repeated taps from firing a click action too often, using one timestamp, lastClickTime,
 * that every caller shares because ClickUtils is an object. A plain click listener goes through
 * throttleClick. A touch listener can instead run handleTouchClick, which may fire the action
 * itself on touch-up and raise a tap counter. When the view's own click then reaches
 * handleTapOrThrottle with the same counter box, that click is swallowed rather than fired a
 * second time.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref
import kotlin.math.abs

object ClickUtils {
    /**
     * 为 View 设置“阻止连续点击”事件
     *
     * @param intervalMillis 点击间隔时间，与上一次点击间隔达到该时间才响应新的点击，默认500ms
     * @param block 点击回调，参数为当前 View
     */
    @JvmStatic
    fun View.setOnThrottledClickListener(
        intervalMillis: Long = 500L,
        block: (View) -> Unit
    ) {
        setOnClickListener { view ->
            throttleClick(intervalMillis, block, view)
        }
    }

    /**
     * 处理“节流/拦截”：计数大于 0 时消耗一次计数并忽略本次点击，否则按节流规则触发点击
     */
    fun handleTapOrThrottle(
        tapCount: Ref.IntRef,
        intervalMillis: Long,
        clickAction: (View) -> Unit,
        view: View
    ) {
        // A positive count means the touch path already ran the action for this tap, so each
        // counted touch-up cancels exactly one following click.
        if (tapCount.element > 0) {
            tapCount.element--
        } else {
            throttleClick(intervalMillis, clickAction, view)
        }
    }

    /**
     * 处理触摸事件，判断是否触发点击
     */
    fun handleTouchClick(
        isPressed: Ref.BooleanRef,
        downX: Ref.FloatRef,
        downY: Ref.FloatRef,
        touchSlop: Int,
        intervalMillis: Long,
        tapCount: Ref.IntRef,
        clickAction: (View) -> Unit,
        view: View,
        event: MotionEvent
    ): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isPressed.element = true
                downX.element = event.x
                downY.element = event.y
            }
            MotionEvent.ACTION_UP -> {
                // Fires only for a press that began here, was not cancelled by movement and ended
                // inside the view; a release at x equal to width counts as outside.
                if (isPressed.element &&
                    event.x >= 0 && event.x < view.width &&
                    event.y >= 0 && event.y < view.height
                ) {
                    // 触发点击处理，计数加一使随后的点击回调不再重复触发
                    val currentTime = System.currentTimeMillis()
                    // This uses the same interval check and the same shared timestamp as
                    // throttleClick, so a touch click on one view also blocks a throttled click on
                    // any other view within the interval.
                    val passed = currentTime - lastClickTime >= intervalMillis
                    lastClickTime = currentTime
                    if (passed) {
                        tapCount.element++
                        clickAction.invoke(view)
                    }
                }
                isPressed.element = false
            }
            MotionEvent.ACTION_MOVE -> {
                // 滑动距离超过阈值，取消点击
                if (abs(event.x - downX.element) > touchSlop || abs(event.y - downY.element) > touchSlop) {
                    isPressed.element = false
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                isPressed.element = false
            }
        }
        // Returning false leaves the event to the view, which still produces its normal click
        // afterwards.
        return false
    }

    private var lastClickTime = 0L

    /**
     * 节流常用方法，无论是否触发都会刷新上次点击时间
     */
    private fun throttleClick(
        intervalMillis: Long,
        clickAction: (View) -> Unit,
        view: View
    ) {
        val currentTime = System.currentTimeMillis()
        val passed = currentTime - lastClickTime >= intervalMillis
        lastClickTime = currentTime
        if (passed) {
            clickAction.invoke(view)
        }
    }
}
