/*
 * Throttles View clicks with one timestamp shared by every listener set here, so a click on any
 * such view restarts the wait for all of them.
 */
package unnamed

import android.view.View

// 全局记录上次点击时间（用于跨组件节流）
private var lastClickTime = 0L

// 防抖扩展函数：检查点击间隔是否足够，同时更新最后点击时间
private inline fun View.invokeIfIntervalPassed(interval: Long, action: (View) -> Unit, view: View) {
    val currentTime = System.currentTimeMillis()

    // 检查从上次点击到现在是否超过指定间隔
    val shouldInvoke = currentTime - lastClickTime >= interval

    // 无论是否调用action，都更新最后点击时间
    lastClickTime = currentTime

    // 只有当间隔足够时才调用action
    if (shouldInvoke) {
        action(view)
    }
}

// 扩展函数：为任意 View 设置防抖点击监听（不管理组件生命周期）
fun View.setThrottledClickListener(
    interval: Long = 500,
    block: (View) -> Unit
) {
    setOnClickListener { view ->
        invokeIfIntervalPassed(interval, { block(view) }, view)
    }
}
