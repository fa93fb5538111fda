/*
 * Simulates progress as a fraction from 0 up to limit and reports each new value to
 * updateListener. start launches a loop on the given scope that waits a Gaussian-jittered interval
 * centred on 0.6 of durationMillis, advances, reports, then adds to elapsed time and to an ETA
 * offset. setTargetProgress lets real progress overtake the simulation: the next step snaps to
 * that target. close cancels the loop.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import java.util.Random
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 随机模拟
 *
 */
class RandomPredictProgress(
    optimisticMillis: Long,
    private val durationMillis: Long,
    private val scope: CoroutineScope,
    private val updateListener: (Float) -> Unit
) : AutoCloseable {

    private val random = Random(System.currentTimeMillis())
    private var job: Job? = null

    /**
     * Example: durationMillis 500 and optimisticMillis 10000 give 500 / 40000 * 0.1 = 0.00125 per
     * step.
     */
    private val minStep = durationMillis / (optimisticMillis.toFloat() * 4.0f) * 0.1f
    private val baseEta = (optimisticMillis * 0.7f).toLong()

    private var targetProgress = 0f

    private var currentProgress = 0f
    private var elapsedMillis = 0L
    private var dynamicEtaOffset = 0L

    /** 设置最大可显示进度。 */
    var limit: Float = 0.95F

    /**
     * Each step covers timeDiff / (timeDiff + remaining ETA) of the gap to 1, jittered by a
     * Gaussian with 0.2 spread and floored at minStep. Elapsed grows by timeDiff and the offset by
     * 0.3 of it, so the remaining ETA shrinks by 0.7 of timeDiff per step.
     */
    private fun advance(timeDiff: Long) {
        if (currentProgress < targetProgress) {
            currentProgress = targetProgress
            return
        }
        val elapsed = elapsedMillis
        val remainder = max(0L, dynamicEtaOffset + baseEta - elapsed)
        val delta =
            (1f - currentProgress) * (timeDiff / (1f * (timeDiff + remainder))) * (1f + random.nextGaussian().toFloat() * 0.2f)
        currentProgress += (maxOf(delta, minStep))
        currentProgress = min(limit, currentProgress)
    }

    fun setTargetProgress(progress: Float) {
        this.targetProgress = progress
        // A lower target is still stored but not reported, and advance ignores it because current
        // is already higher.
        if (progress < currentProgress) {
            return
        }
        updateListener(progress)
    }

    /** 开始进度更新 */
    fun start() {
        // Cancels any earlier loop first; progress, elapsed time and offset are kept, not reset.
        close()
        job = scope.launch {
            while (true) {
                if (currentProgress >= limit) {
                    return@launch
                }
                val timeDiff = (durationMillis * 0.6 + durationMillis * 0.4 * random.nextGaussian()).toLong()
                delay(timeDiff)
                advance(timeDiff)
                updateListener(currentProgress)
                elapsedMillis += timeDiff
                dynamicEtaOffset += (timeDiff * 0.3).toLong()
            }
        }
    }

    override fun close() {
        job?.cancel()
        job = null
    }

}
