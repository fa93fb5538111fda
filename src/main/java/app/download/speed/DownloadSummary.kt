/*
 * Summary values: downloaded size, successful connect count and per-slot speeds.
 */
package app.download.speed

data class DownloadSummary(
    val dlSize: Long,
    val successConnectsPv: Int,
    val speedList: List<Long>
)
