/*
 * Lets a TextView with clickable spans tell a long press from a tap. It times each touch from DOWN
 * and, on UP, skips the default link click when the press lasted past the threshold without
 * moving. The four private fields carry state between the events of one gesture, so the DOWN must
 * be seen first. MOVE beyond the slop and CANCEL clear the timer, and all other actions go
 * straight to LinkMovementMethod.
 */
package com.alrivik.chat_native.contentview.markdown

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

class LongPressLinkMovementMethod(private val context: Context) : LinkMovementMethod() {

    private var touchDownTime = 0L
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var longPressTriggered = false

    /**
     * Lazy, so ViewConfiguration is read only on the first touch; the slop is in pixels for this
     * context's display.
     */
    private val touchSlop by lazy {
        computeTouchSlop(this)
    }

    /**
     * Capped at 500 ms: a system timeout of 400 gives 400, and one of 600 gives 500.
     */
    private val longPressTimeout by lazy {
        getLongPressTimeout()
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {


                touchDownTime = System.currentTimeMillis()
                touchDownX = event.x
                touchDownY = event.y
                longPressTriggered = false
                return super.onTouchEvent(widget, buffer, event)
            }

            MotionEvent.ACTION_MOVE -> {

                val dx = Math.abs(event.x - touchDownX)
                val dy = Math.abs(event.y - touchDownY)
                // Zeroing the start time makes the coming UP skip the long-press check. A drag is
                // then never taken as a long press, even if it ends near the start point.
                if (dx > touchSlop || dy > touchSlop) {
                    longPressTriggered = false
                    touchDownTime = 0
                }
                return super.onTouchEvent(widget, buffer, event)
            }

            MotionEvent.ACTION_UP -> {

                // 如果已经触发长按，则消费此次 UP 事件
                if (longPressTriggered) {
                    longPressTriggered = false
                    return false
                }
                // 检查按压时间是否超过阈值，且移动距离未超过阈值（排除滑动）
                if (touchDownTime > 0) {
                    val pressDuration = System.currentTimeMillis() - touchDownTime
                    if (pressDuration > longPressTimeout) {
                        val dx = Math.abs(event.x - touchDownX)
                        val dy = Math.abs(event.y - touchDownY)
                        // Strict less-than here, against greater-than in MOVE, means a distance
                        // exactly equal to the slop counts as neither a drag nor a long press, so
                        // it ends up as a normal tap.
                        if (dx < touchSlop && dy < touchSlop) {
                            // Returning false without calling super skips the link click, and
                            // touchDownTime stays set until the next DOWN overwrites it. Example:
                            // threshold 500 ms, a 700 ms press, 3 px of movement on each axis and
                            // an 8 px slop lead here.
                            longPressTriggered = true
                            return false
                        }
                    }
                }
                // 正常弹起（短按）：执行父类默认处理（跳转链接等）
                val result = super.onTouchEvent(widget, buffer, event)
                touchDownTime = 0
                return result
            }

            MotionEvent.ACTION_CANCEL -> {
                // 手势取消时，重置状态并交给父类处理
                longPressTriggered = false
                touchDownTime = 0
                return super.onTouchEvent(widget, buffer, event)
            }

            else -> {
                // 其他事件直接交给父类处理
                return super.onTouchEvent(widget, buffer, event)
            }
        }
    }

    companion object {
        private fun computeTouchSlop(method: LongPressLinkMovementMethod): Int {
            val config = ViewConfiguration.get(method.context)
            return config.scaledTouchSlop
        }

        private fun getLongPressTimeout(): Int {
            // 长按阈值最多 500ms
            return minOf(
                    ViewConfiguration.getLongPressTimeout(),
                    500
            )
        }
    }
}
