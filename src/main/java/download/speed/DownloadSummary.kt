/*
 * Carries a block's downloaded bytes, successful connections and per-second speeds.
 */
package download.speed

data class DownloadSummary(
    // 已下载字节数
    val dlSize: Long,
    // 当前块的成功连接数
    val successConnectsPv: Int,
    // 每秒速度历史
    val speedList: List<Long>
)
