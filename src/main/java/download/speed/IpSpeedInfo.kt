package download.speed

/**
 * 多ip下载明细数据
 */
data class IpSpeedInfo(
    val ip: String,
    val sizeBytes: Long,
    val runTimeSec: Int
)
