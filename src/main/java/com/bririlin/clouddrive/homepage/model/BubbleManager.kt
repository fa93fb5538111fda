/*
 * Keeps at most one bubble on screen at a time and holds the others in a first-in, first-out
 * queue, telling the host through onShow and onDismiss. The shared state lives on the main thread:
 * the current slot, the queue, a suspension counter and the clearAll flag. While any onDismiss
 * callback runs, the counter is raised, so nothing new can take the slot until that callback
 * returns. The public wrappers at the end post work to the main thread when called from another
 * thread.
 */
package com.bririlin.clouddrive.homepage.model

import android.os.Handler
import android.os.Looper
import functional.Callback2

/**
 * 气泡管理器。
 *
 * 同一时间只允许一个气泡处于展示状态，其余气泡按入队顺序等待。
 * 所有判断都以气泡实例本身（引用相等）作为身份，而不是 id 或坑位类型。
 * 对外的入口都会切到主线程执行。
 */
object BubbleManager {
    private var currentBubble: CloudDriveTipItem? = null
    /**
     * A counter rather than a flag, so nested callbacks each raise and lower it by one; above
     * zero, showNext does nothing and showOrEnqueue rejects new bubbles.
     */
    private var suspendCount = 0
    private val pendingQueue = ArrayDeque<CloudDriveTipItem>()
    var onShow: Callback2<in CloudDriveTipItem, Unit>? = null
    var onDismiss: Callback2<in CloudDriveTipItem, Unit>? = null
    /**
     * When this returns false, showNext leaves the queue as it is; a later tryShowNext or enqueue
     * tries again.
     */
    var canShow: () -> Boolean = { true }

    // 正在通过 onDismiss 被直接拒绝展示的气泡，回调期间再次传入同一个气泡时会被忽略。
    private val dismissingBubbles = mutableListOf<CloudDriveTipItem>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A block posted from another thread can be dropped before it runs if clearAll clears the
     * handler first.
     */
    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    /**
     * 移除指定气泡。
     *
     * 只有传入的气泡正是当前展示的那一个时，才让它退场并推进下一个气泡；
     * 否则不触碰任何状态。
     */
    fun dismissCurrent(bubble: CloudDriveTipItem) {
        if (currentBubble !== bubble) return
        // 只有当前气泡匹配时才推进队列，避免误删。
        currentBubble = null
        showNext()
    }

    /**
     * 空闲时立即展示该气泡；否则不排队，直接通过 [onDismiss] 通知它无法展示。
     */
    fun showOrEnqueue(bubble: CloudDriveTipItem) {
        val current = currentBubble
        // A bubble that is already showing, queued or being rejected returns silently, with no
        // onDismiss.
        if (current === bubble) return
        pendingQueue.forEach {
            if (it === bubble) return
        }
        dismissingBubbles.forEach {
            if (it === bubble) return
        }
        if (current == null && pendingQueue.isEmpty() && suspendCount <= 0 && !flushing) {
            // 当前没有气泡时，先放进队列再触发推进。
            pendingQueue.addLast(bubble)
            showNext()
            return
        }
        // This blocks a second rejection of the same bubble if onDismiss passes it back in.
        dismissingBubbles.add(bubble)
        suspendCount++
        try {
            onDismiss?.invoke(bubble)
        } finally {
            suspendCount--
            dismissingBubbles.removeAll { it === bubble }
        }
    }

    private fun showNext() {
        if (suspendCount > 0) return
        if (currentBubble != null) return
        if (!canShow()) return
        val show = onShow ?: return
        // The slot is set before onShow runs, so calls made inside onShow already see this bubble
        // as current. If onShow is null, the method returns before removing anything, and the
        // bubble stays queued.
        currentBubble = pendingQueue.removeFirstOrNull() ?: return
        currentBubble?.let { show.invoke(it) }
    }

    // 从队列中移除该气泡，若它正在展示也一并结束；只要有移除就通知 onDismiss 并推进下一个。
    fun removeBubble(bubble: CloudDriveTipItem) {
        val removed = pendingQueue.removeAll { it === bubble }
        val isCurrent = currentBubble === bubble
        if (!removed && !isCurrent) return
        suspendCount++
        try {
            onDismiss?.invoke(bubble)
        } finally {
            // The slot is cleared only if it still holds this bubble; onDismiss may already have
            // freed it through dismissCurrent.
            if (currentBubble === bubble) {
                currentBubble = null
            }
            suspendCount--
        }
        showNext()
    }

    fun enqueue(bubble: CloudDriveTipItem) {
        // clearAll 执行期间或该气泡正在展示时，不再入队。
        if (flushing || currentBubble === bubble) return
        pendingQueue.forEach {
            if (it === bubble) return
        }
        pendingQueue.addLast(bubble)
        showNext()
    }

    // clearAll 执行中的标记，防止重入，也防止回调中重新入队。
    private var flushing = false

    /**
     * 清空当前气泡与待展示气泡，并逐个通知 [onDismiss]，之后不再推进下一个气泡。
     */
    fun clearAll() {
        if (flushing) return
        // 丢弃尚未执行的主线程任务。
        mainHandler.removeCallbacksAndMessages(null)
        // onDismiss is called for the current bubble first, then for the queued ones in queue
        // order.
        val bubblesToFlush = listOfNotNull(currentBubble) + pendingQueue.toList()
        pendingQueue.clear()
        flushing = true
        suspendCount++
        try {
            bubblesToFlush.forEach { onDismiss?.invoke(it) }
        } finally {
            // Nothing can be queued during the loop, because enqueue checks flushing and
            // showOrEnqueue rejects. The queue is empty afterwards, and nothing shows until the
            // next enqueue.
            currentBubble = null
            suspendCount--
            flushing = false
        }
    }

    /**
     * 当前是否正在展示指定气泡，只能在主线程调用。
     */
    fun isUnderme(bubble: CloudDriveTipItem): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // error throws IllegalStateException when this is called off the main thread.
            error("气泡活动状态只能在主线程查询")
        }
        return currentBubble === bubble
    }

    fun remove(bubble: CloudDriveTipItem) {
        runOnMain { removeBubble(bubble) }
    }

    fun dismiss(bubble: CloudDriveTipItem) {
        runOnMain { dismissCurrent(bubble) }
    }

    fun tryShowNext() {
        runOnMain { showNext() }
    }

    fun enqueueAsync(bubble: CloudDriveTipItem) {
        runOnMain { enqueue(bubble) }
    }

    fun enqueueNow(bubble: CloudDriveTipItem) {
        runOnMain { showOrEnqueue(bubble) }
    }

    fun dismissAll() {
        runOnMain { clearAll() }
    }
}
