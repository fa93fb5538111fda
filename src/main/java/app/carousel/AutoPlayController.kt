/*
 * Advances a carousel by one page after each item's display time, using a main-thread Handler with
 * at most one pending step. start schedules the first step, stop cancels it, and onPageSelected
 * cancels it and reschedules from the new position. The step itself does not reschedule, so the
 * cycle continues only while page changes are reported back through onPageSelected.
 */
package app.carousel

import android.os.Handler
import android.os.Looper
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem

class AutoPlayController(
    private val items: List<TelmeNiaCardItem>,
    private val scroller: AudioBinderInterface,
    // 未读取：条目未配置时长时固定使用 4000ms
    defaultDuration: Long
) {
    private val handler = Handler(Looper.getMainLooper())
    private var pendingRunnable: Runnable? = null
    private var isStarted = false

    /**
     * 启动轮播
     */
    fun start() {
        if (isStarted || items.isEmpty()) return
        isStarted = true
        scheduleNext()
    }

    /**
     * 停止轮播
     */
    fun stop() {
        isStarted = false
        pendingRunnable?.let { handler.removeCallbacks(it) }
        pendingRunnable = null
    }

    /**
     * 页面选中变化时调用，重新调度下一页
     */
    fun onPageSelected(position: Int) {
        if (!isStarted) return
        pendingRunnable?.let { handler.removeCallbacks(it) }
        scheduleNext(position)
    }

    /**
     * 调度下一页轮播
     * @param position 当前页索引，为 null 时使用 viewPager 的当前位置
     */
    private fun scheduleNext(position: Int? = null) {
        if (!isStarted || items.isEmpty()) return
        val currentPosition = position ?: scroller.getCurrentPosition()
        // Wraps any position into range, negatives included: with 3 items, 7 gives 1 and -1 gives
        // 2.
        val index = ((currentPosition % items.size) + items.size) % items.size

        // Blank, unparsable or non-positive values fall back to 4000ms: "2500" waits 2500, while
        // "0" or "abc" waits 4000.
        val duration = items[index].duration?.takeIf { it.isNotBlank() }?.let {
            val parsed = it.toLongOrNull()
            if (parsed != null && parsed > 0) parsed else null
        } ?: 4000L

        pendingRunnable = Runnable {
            if (isStarted && items.isNotEmpty()) {
                scroller.scrollTo(scroller.getCurrentPosition() + 1, true)
            }
        }
        handler.postDelayed(pendingRunnable!!, duration)
    }
}
