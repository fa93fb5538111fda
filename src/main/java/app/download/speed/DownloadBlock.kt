/*
 * Tracks one connection block for a record, host and IP. getSpeedSum adds every slot in its
 * SpeedWindow. findSegment scans segmentDlInfoList in order and returns the first entry with a
 * matching segmentId, or null.
 */
package app.download.speed

import download.speed.SegmentDlInfo

data class DownloadBlock(
    val recordId: String,
    val host: String,
    val ip: String,
    var lastWindowStartTime: Long = 0,
    var connectsPv: Int = 0,
    val blockStartTime: Long,
    var blockLastUpdateTime: Long = 0,
    var segmentDlInfoList: MutableList<SegmentDlInfo> = mutableListOf(),
    val speedDeque: SpeedWindow = SpeedWindow()
) {
    fun getSpeedSum(): Long {
        return speedDeque.getSpeeds().sumSpeeds()
    }

    fun findSegment(id: String): SegmentDlInfo? {
        for (seg in segmentDlInfoList) {
            if (id == seg.segmentId) {
                return seg
            }
        }
        return null
    }
}
