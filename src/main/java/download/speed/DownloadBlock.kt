/*
 * Holds one block's download state for a host and IP: timing, connection count, its segments and a
 * per-second speed history. Samples of -1 are skipped when the history is summed.
 */
package download.speed

data class DownloadBlock (
    // 分片所属任务的 recordId
    val recordId: String,
    val host: String,
    val ip:String,
    var lastWindowStartTime: Long = 0,
    var connectsPv: Int = 0,

    var blockStartTime: Long,
    var blockLastUpdateTime: Long = 0,
    var segmentDlInfoList:MutableList<SegmentDlInfo> = mutableListOf(),
    val speedDeque: SpeedHistory  = SpeedHistory()
) {
    /**
     * 速度样本总和。
     */
    fun getSpeedSum(): Long = speedDeque.snapshot().filter { it > -1L }.sum()

    /**
     * 根据分片id找到对应的分片对象
     */
    fun findSegmentById(id: String): SegmentDlInfo? {
        // Returns the first segment with this id if ids repeat, or null if none match.
        return segmentDlInfoList.firstOrNull { id == it.segmentId }
    }
}
