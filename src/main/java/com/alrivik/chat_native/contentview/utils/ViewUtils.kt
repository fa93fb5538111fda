/*
 * Holds small view helpers: dp and px conversion by system display density, generated view IDs, a
 * click listener that drops rapid repeat clicks, and a way to swallow long clicks.
 */
package com.alrivik.chat_native.contentview.utils

import android.content.res.Resources
import android.view.View
import kotlin.math.abs

object ViewUtils {
    /**
     * 将 dp 转换为 px
     */
    fun Int.dpToPx(): Int {
        // The result is truncated toward zero, so at density 2.75, 10 dp gives 27 px.
        return (this * Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * 将 px 转换为 dp
     */
    fun Int.pxToDp(): Int {
        return (this / Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * 为 View 设置新的 ID 并返回自身
     */
    fun <T : View> T.withGeneratedId(): T {
        id = View.generateViewId()
        return this
    }

    abstract class DebouncedClickListener(private val minIntervalMillis: Long = 1000) : View.OnClickListener {
        private var lastClickTime: Long = 0

        abstract fun onDebouncedClick(view: View?)

        override fun onClick(view: View?) {
            val currentTime = System.currentTimeMillis()
            // The gap must exceed the interval, so with the 1000 ms default a click exactly 1000
            // ms after the last accepted one is dropped; the first click passes because
            // lastClickTime starts at 0.
            if (abs(currentTime - lastClickTime) > minIntervalMillis) {
                lastClickTime = currentTime
                onDebouncedClick(view)
            }
        }
    }

    fun View.consumeLongClick() {
        setOnLongClickListener {
            return@setOnLongClickListener true
        }
    }

}
