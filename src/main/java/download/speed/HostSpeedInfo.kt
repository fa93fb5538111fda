/*
 * Groups a host's downloaded bytes and run time with per-IP speed details.
 */
package download.speed

data class HostSpeedInfo (
    val host: String,
    val sizeBytes: Long,
    val runTimeSec: Int,
    val ipDetails: List<IpSpeedInfo>
)
