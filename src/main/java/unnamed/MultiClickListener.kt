/*
 * Fires clickAction once a view has been clicked requiredClicks times, with each gap between
 * consecutive clicks at most intervalMillis. For example, with 3 clicks and 300 ms, clicks at 0,
 * 200 and 450 ms fire the action, while a 350 ms gap restarts the count at 1. The Ref boxes let
 * several listeners share one count.
 */
package unnamed

import android.view.View
import kotlin.jvm.internal.Ref

// 监听 OnClickListener
 class MultiClickListener(
    private val lastClickTime: Ref.LongRef,
    private val intervalMillis: Long,
    private val clickCount: Ref.IntRef, // 用于累计点击次数
    private val requiredClicks: Int,     // 需要触发的点击次数
    private val clickAction: (View) -> Unit
 ) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime.element > intervalMillis) {
            // 超过间隔，重置计数
            clickCount.element = 0
        }
        clickCount.element++
        lastClickTime.element = currentTime

        // 达到指定点击次数后重置计数并执行操作
        if (clickCount.element >= requiredClicks) {
            clickCount.element = 0
            clickAction.invoke(view)
        }
    }
}
