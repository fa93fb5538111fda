package download.speed

// Download progress record of a single segment.
data class SegmentDlInfo(
    val segmentId: String,
    var lastPost: Long = 0L,
    var segmentLastUpdateTime: Long = 0L
)
