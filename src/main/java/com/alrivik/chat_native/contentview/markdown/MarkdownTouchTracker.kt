package com.alrivik.chat_native.contentview.markdown

import android.view.MotionEvent
import com.alrivik.chat_native.window.OnChatViewTouchData

/**
 * The last touch event that reached a markdown view: its position (in the view and on the screen)
 * and time. A later event [matches] when it is that same event, so a touch that the view already
 * handled is not handled again by its parents. A time of -1 means no event was recorded.
 */
class MarkdownTouchTracker(
    private var x: Float,
    private var y: Float,
    private var rawX: Float,
    private var rawY: Float,
    private var eventTime: Long,
) {
    /** When the recorded touch's gesture began; -1 while none was recorded. */
    private var downTime: Long = -1L

    /** Keeps [event] as the last touch; null leaves the record as it is. */
    fun record(event: MotionEvent?) {
        event ?: return
        x = event.x
        y = event.y
        rawX = event.rawX
        rawY = event.rawY
        eventTime = event.eventTime
        downTime = event.downTime
    }

    /** The same as [record]. */
    fun handleTouch(event: MotionEvent?) = record(event)

    /** Whether the chat view's [touch] belongs to the recorded touch's gesture (same down time). */
    fun matches(touch: OnChatViewTouchData?): Boolean {
        touch ?: return false
        return eventTime >= 0 && touch.downtime == downTime
    }

    /** Whether [event] is the recorded touch (same time and screen position). */
    fun matches(event: MotionEvent?): Boolean {
        event ?: return false
        return eventTime >= 0 && event.eventTime == eventTime && event.rawX == rawX && event.rawY == rawY
    }
}
