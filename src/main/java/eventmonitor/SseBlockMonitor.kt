/*
 * Watches an SSE stream for too long a silence since its last message and records a block in the
 * MonitorOverview. start hands checkBlock to an AndroidTimer with the value 300. checkBlock
 * compares the time since msgOption's last message with messageStrategy.traceTimeoutMillis. stop
 * sets closed for good, which turns every later start and check into a no-op.
 */
package eventmonitor

import com.efs.tracing.j_2
import com.efs.tracing.kmp.llm.AndroidTimer
import com.efs.tracing.kmp.llm.MessageStrategy
import kotlinx.atomicfu.atomic

/**
 * SSE阻塞监控器，定时检测阻塞状态
 *
 */
class SseBlockMonitor(
    private val msgOption: MessageOption,
    private val messageStrategy: MessageStrategy,
    private val overview: MonitorOverview
) {
    private val timer = AndroidTimer()

    // 原子标记：是否已关闭
    private val closed = atomic(false)
    // 原子标记：监控是否正在运行
    private val running = atomic(false)

    /**
     * 启动监控
     * 启动后会按固定间隔检查阻塞状态，直到调用stop()
     */
    fun start() {
        // 如果已关闭则直接返回
        if (closed.value) return

        // Only the first of several start calls gets past this compareAndSet and schedules the
        // check.
        if (!running.compareAndSet(false, true)) return

        // 启动定时任务
        timer.schedule(300) { checkBlock() }
    }

    /**
     * 检查阻塞状态的核心逻辑
     */
    private fun checkBlock() {
        // 如果已关闭则直接返回
        if (closed.value) return

        // Exceptions from msgOption or the strategy are logged here, so they never reach the
        // timer.
        try {
            // 如果不处于阻塞检查状态，直接返回
            if (!msgOption.needCheckBlock()) return

            val devOption = messageStrategy.traceTimeoutMillis
            val startTime = msgOption.getLastMessageTime()
            val currentTime = System.currentTimeMillis()
            // For example, a last message at 1000 and a current time of 4500 give 3500. That is
            // reported only if it exceeds messageStrategy.traceTimeoutMillis.
            val blockTime = currentTime - startTime

            // A silence exactly equal to the timeout is not reported.
            if (blockTime > devOption) {
                reportBlock(blockTime)
            }
        } catch (e: Exception) {
            j_2.a("WPK.SseBlockMonitor", "Error in monitor: ${e.message}")
        }
    }

    /**
     * 报告阻塞事件
     */
    private fun reportBlock(blockTime: Long) {
        // Turning the flag off first makes later checks return early, so a block is reported once
        // until the flag is set again.
        msgOption.setNeedCheckBlock(false)

        // 上报监控指标
        overview.set("block", 1)
        overview.setInt("block_num", 1)
    }

    /**
     * 停止监控并释放资源
     * 调用后监控将永久停止，不可恢复
     */
    fun stop() {
        // 已经关闭则直接返回
        if (!closed.compareAndSet(false, true)) {
            // A second stop returns here, so the timer is cancelled at most once.
            return
        }

        // 标记为不再运行
        running.value = false

        // 取消定时器
        try {
            timer.cancel()
        } catch (e: Exception) {
            j_2.a("WPK.SseBlockMonitor", "Error stopping timer: ${e.message}")
        }
    }
}
