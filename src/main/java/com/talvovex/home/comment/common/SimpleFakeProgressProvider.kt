/*
 * Publishes a fake progress value through a StateFlow. start raises the value linearly with
 * elapsed time until just under 0.8, then holds it there, and complete sets 1. Every emission
 * switches to the Main dispatcher.
 */
package com.talvovex.home.comment.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class SimpleFakeProgressProvider {
    private val mutableProgress = MutableStateFlow(0f)
    val progressFlow: StateFlow<Float> = mutableProgress

    /**
     * 开始假进度，按时间线性增长，到 80% 后停住，直到调用 [complete]
     * @param totalTimeMs 进度走满所需的时间（毫秒）
     */
    suspend fun start(totalTimeMs: Long) {
        // coroutineScope ties isActive to the caller's job, so the loop ends only when the calling
        // coroutine is cancelled, not when progress stops.
        coroutineScope {
            update(0f)
            val startTime = System.currentTimeMillis()
            while (isActive) {
                val elapsed = System.currentTimeMillis() - startTime
                // Example: with totalTimeMs 5000, elapsed 2000 gives 0.4; from elapsed 4000 on the
                // value is 0.8 or more and is no longer emitted.
                val progress = (elapsed.toFloat() / totalTimeMs).coerceIn(0f, 1f)
                // 超过 80% 后不再推进，等待完成
                if (progress < 0.8f) {
                    update(progress)
                }
                // Elapsed time is sampled about every 30 ms.
                delay(30)
            }
        }
    }

    private suspend fun update(value: Float) {
        withContext(Dispatchers.Main) {
            mutableProgress.emit(value)
        }
    }

    suspend fun complete() {
        withContext(Dispatchers.Main) {
            mutableProgress.emit(1f)
        }
    }

}
