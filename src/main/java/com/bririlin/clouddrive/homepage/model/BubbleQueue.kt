/*
 * Queues home bubbles and hands them one at a time, in insertion order, to bubbleListener, with
 * isShowing blocking further hand-offs until onBubbleDismissed clears it. Every public call goes
 * through runOnMain, so the queue and flag change on the main thread only.
 */
package com.bririlin.clouddrive.homepage.model

import android.os.Handler
import android.os.Looper

/**
 * 首页气泡队列
 * - postBubble(...)：入队
 * - refreshQueue()：重新评估队列
 * - 一次只显示一个；onBubbleDismissed() 后尝试展示下一个
 * - 所有操作都在主线程执行
 */
object BubbleQueue {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val bubbleQueue: ArrayDeque<HomeBubble> = ArrayDeque()
    /**
     * Set only when a bubble is handed to the listener; cleared only by onBubbleDismissed.
     */
    private var isShowing = false

    /** 出队后的回调，由外部负责展示 */
    var bubbleListener: ((HomeBubble) -> Unit)? = null

    /** 是否允许展示的外部条件 */
    var showCondition: () -> Boolean = { true }

    /** 入队并尝试展示 */
    fun postBubble(bubble: HomeBubble) {
        runOnMain {
            bubbleQueue.addLast(bubble)
            showNextBubble()
        }
    }

    /** 清空队列 */
    fun clearBubbles() {
        runOnMain {
            bubbleQueue.clear()
        }
    }

    /** 重新评估队列 */
    fun refreshQueue() {
        runOnMain {
            showNextBubble()
        }
    }

    /** 气泡消失后调用 */
    fun onBubbleDismissed() {
        runOnMain {
            isShowing = false
            showNextBubble()
        }
    }

    /** 已在主线程时直接执行，否则投递到主线程 */
    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            // A posted action runs later, so an off-main postBubble has not queued its bubble yet
            // when the call returns.
            mainHandler.post { action() }
        }
    }

    private fun showNextBubble() {
        if (isShowing) return

        // 不满足展示条件时，等待后续刷新
        if (!showCondition()) return

        // With no listener, the bubble stays queued and isShowing stays false.
        val listener = bubbleListener ?: return
        // An empty queue returns before isShowing is set, so the next postBubble can show at once.
        val next = bubbleQueue.removeFirstOrNull() ?: return
        isShowing = true
        listener(next)
    }
}
