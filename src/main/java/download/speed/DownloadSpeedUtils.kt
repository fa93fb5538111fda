/*
 * Aggregates lists of download blocks into summed connection counts, summed speed samples and a
 * per-second total across blocks. A second stays -1 when no block has a valid sample for it.
 */
package download.speed

fun sumConnectsPv(list: List<DownloadBlock>): Long {
    var sum = 0L
    for (item in list) {
        sum += item.connectsPv
    }
    return sum
}

fun sumTotalSpeed(list: List<DownloadBlock>): Long {
    var sum = 0L
    for (item in list) {
        sum += item.getSpeedSum()
    }
    return sum
}

fun sumSpeedPerSecond(list: List<DownloadBlock>, maxTotalSeconds: Int): MutableList<Long> {
    // Starts every second at -1 so that seconds with no valid sample can be told apart from a real
    // 0.
    val speedPerSecond = MutableList(maxTotalSeconds) { _ -> -1L }
    for (seconds in 0 until maxTotalSeconds) {
        for (item in list) {
            if (item.speedDeque.size > seconds) {
                val s = item.speedDeque.sampleAt(seconds)
                if (s > -1L) {
                    // maxOf lifts the -1 placeholder to 0 before the first addition. For example,
                    // samples 3 and 5 give 8 rather than 7.
                    speedPerSecond[seconds] = maxOf(speedPerSecond[seconds], 0L) + s
                }
            }
        }
    }
    return speedPerSecond
}
