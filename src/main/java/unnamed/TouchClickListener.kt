/*
 * Touch listener that hands every event to ClickUtils.handleTouchClick. It keeps the press flag,
 * press position and tap count in caller-owned Ref boxes, so the same tapCount can be shared with
 * a click listener that calls handleTapOrThrottle.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref

// 监听 OnTouchListener
class TouchClickListener(
    private val isPressed: Ref.BooleanRef,
    private val downX: Ref.FloatRef,
    private val downY: Ref.FloatRef,
    private val touchSlop: Int, // 用于判断滑动距离，避免滑动误触发
    private val intervalMillis: Long,
    private val tapCount: Ref.IntRef,
    private val clickAction: (View) -> Unit
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        ClickUtils.handleTouchClick(
            isPressed, downX, downY, touchSlop, intervalMillis,
            tapCount, clickAction, view, event
        )
        return false // 返回 false，不拦截事件，让视图正常处理滑动/长按等
    }
}
