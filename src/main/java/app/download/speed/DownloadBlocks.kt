package app.download.speed

fun List<DownloadBlock>.sumConnectsPv(): Long {
    var sum = 0L
    forEach { block ->
        sum += block.connectsPv
    }
    return sum
}

fun List<DownloadBlock>.sumSpeedTotals(): Long {
    var sum = 0L
    forEach { block ->
        sum += block.getSpeedSum()
    }
    return sum
}

/**
 * Each of the first limit slots starts at -1, which the first recorded speed replaces, and sums every block's speed at that index, skipping
 * -1 markers. Slots no block recorded stay -1.
 */
fun List<DownloadBlock>.sumSpeedsPerSecond(limit: Int): List<Long> {
    val timeline = MutableList(limit) { -1L }
    for (i in 0..<limit) {
        for (block in this) {
            if (block.speedDeque.size() > i) {
                if (block.speedDeque.getSpeedAt(i) > -1) {
                    timeline[i] = maxOf(timeline[i], 0L) + block.speedDeque.getSpeedAt(i)
                }
            }
        }
    }

    return timeline
}
