/*
 * Holds slot speeds in a LinkedList with index 0 as the oldest. appendEmptySlots adds -1 slots at
 * the end, addSpeed fills them, and removeOldest trims the front.
 */
package app.download.speed

import java.util.LinkedList

class SpeedWindow {
    private val speeds = LinkedList<Long>()

    /**
     * Returns a snapshot, so later changes to the window do not affect it.
     */
    fun getSpeeds(): List<Long> {
        return if (speeds.size > 0) {
            speeds.toList()
        } else {
            listOf()
        }
    }

    /**
     * Newest first: a count of 3 over [5,6,7,8] gives [8,7,6].
     */
    fun getLastSpeeds(count: Int): List<Long> {
        val min = count.coerceAtMost(speeds.size)
        return if (min > 0) {
            speeds.asReversed().take(min)
        } else {
            listOf()
        }
    }

    /**
     * An index past the end gives 0, not the -1 empty marker.
     */
    fun getSpeedAt(index: Int): Long {
        return if (index < speeds.size) {
            speeds[index]
        } else {
            0
        }
    }

    // -1 marks a slot without recorded data
    fun appendEmptySlots(count: Int) {
        repeat(count) {
            speeds.addLast(-1)
        }
    }

    fun clear() {
        if (speeds.size > 0) {
            speeds.clear()
        }
    }

    /**
     * Stops once the list is empty, so a count larger than size empties the window.
     */
    fun removeOldest(count: Int) {
        repeat(count) {
            if (speeds.size > 0) {
                speeds.removeFirst()
            } else {
                return
            }
        }
    }

    fun size() = speeds.size

    /**
     * Out-of-range indexes are ignored. The speed is added to the slot's current value; an empty slot counts as 0.
     */
    fun addSpeed(index: Int, speed: Long) {
        if (index in 0..<speeds.size) {
            speeds[index] = (if (speeds[index] == -1L) 0L else speeds[index]) + speed
        }
    }
}
