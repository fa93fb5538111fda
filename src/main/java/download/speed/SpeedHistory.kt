/*
 * Keeps a rolling list of Long samples ordered oldest to newest. addPlaceholders appends -1 slots
 * at the newest end, addToSample adds into an existing slot by index, and dropOldest trims from
 * the front. sampleAt returns 0 for an index at or beyond size, and latest returns up to count
 * values, newest first.
 */
package download.speed

import java.util.LinkedList
import kotlin.math.min

class SpeedHistory {
    private val samples = LinkedList<Long>() // stored oldest -> newest

    val size: Int get() = samples.size

    fun addToSample(index: Int, amount: Long) {
        if (index in samples.indices) {
            samples[index] = samples[index] + amount
        }
    }

    fun addPlaceholders(count: Int) {
        repeat(count) {
            samples.addLast(-1L)  // push as newest
        }
    }

    fun dropOldest(count: Int) {
        repeat(count) {
            if (samples.isNotEmpty()) {
                samples.removeFirst()
            }
        }
    }

    fun clear() {
        if (samples.isNotEmpty()) {
            samples.clear()
        }
    }

    fun sampleAt(index: Int): Long {
        return if (index < samples.size) samples[index] else 0L
    }

    fun snapshot(): List<Long> {
        return if (samples.isNotEmpty()) samples.toList() else emptyList()
    }

    fun latest(count: Int): List<Long> {
        val take = min(samples.size, count)
        return if (take > 0) samples.asReversed().take(take) else emptyList()
    }
}
