/*
 * Process-wide record of named timestamps, stored in insertion order and deduplicated by name;
 * getSortedEvents returns them ordered by time with deltas filled in.
 */
package timeline

import util.comparison.ComparisonUtil

object EventRecorder {
    private val events = arrayListOf<KeyPoint>()

    /**
     * ts defaults to the current wall-clock time in milliseconds.
     */
    fun addEvent(name: String, ts: Long = System.currentTimeMillis()) {
        addKeyPoint(name, ts, emptyMap())
    }

    fun addEvent(name: String, ts: Long, args: Map<String, String>) {
        addKeyPoint(name, ts, args)
    }

    // Only the first key point recorded under a name is kept
    private fun addKeyPoint(name: String, ts: Long, args: Map<String, String>) {
        if (events.any { it.name == name }) return
        val keyPoint = KeyPoint(name, ts)
        keyPoint.args.putAll(args)
        events.add(keyPoint)
    }

    fun mark(name: String) {
        addEvent(name)
    }

    fun hasEvent(event: String): Boolean {
        return events.any { it.name == event }
    }

    fun getSortedEvents(): List<KeyPoint> {
        // Returns a new sorted list while the stored events keep insertion order, but the KeyPoint
        // objects are shared, so the deltas written here persist.
        val sorted = events.sortedWith(TimestampComparator())
        val first = sorted.firstOrNull() ?: return sorted
        var prev: KeyPoint = first
        sorted.forEach {
            // Example: ts 100, 130, 175 give deltaPrev 0, 30, 45 and deltaStart 0, 30, 75; a point
            // whose deltaPrev is already nonzero keeps its earlier values.
            if (it.deltaPrev == 0L) {
                it.deltaPrev = it.ts - prev.ts
                it.deltaStart = it.ts - first.ts
            }
            prev = it
        }
        return sorted
    }

    class TimestampComparator: Comparator<KeyPoint> {
        override fun compare(o1: KeyPoint, o2: KeyPoint): Int {
            return ComparisonUtil.compareNullable(o1.ts, o2.ts)
        }
    }
}
