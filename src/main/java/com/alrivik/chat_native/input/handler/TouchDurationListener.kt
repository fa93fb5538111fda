/*
 * Tells taps apart from long presses on the input bar. ACTION_DOWN stores a timestamp. ACTION_UP
 * sends ClickInputBar through the owner's model only for short touches, and it clears focus in
 * every case. onTouch returns false, so the view still receives all events.
 */
package com.alrivik.chat_native.input.handler

import android.view.MotionEvent
import android.view.View
import com.alrivik.chat_native.input.ChatInputAction

/**
 * 检测touch事件时长的监听器，超过300ms的touch时间不触发点击事件
 */
internal class TouchDurationListener(
    private val owner: InputBarController
) : View.OnTouchListener {
    private var lastDownTime = 0L

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            lastDownTime = System.currentTimeMillis()
        } else if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // The bound is inclusive: 300 ms counts as a tap, while 301 ms does not. Durations are
            // measured with the wall clock, not the event's own time.
            if (System.currentTimeMillis() - lastDownTime <= 300) {
                owner.inputBarModel.registerEffectHandler(ChatInputAction.ClickInputBar)
            }
            owner.ability.clearFocus()
        }
        return false
    }
}
