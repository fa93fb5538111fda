package com.alrivik.feature.clouddrive.upload.speedrace

import download.speed.SpeedHistory

/**
 * 单个 Host 维度的运行时上传统计。
 *
 * 每个 Block 聚合属于同一 host 的多个分段，持有该 host 的速度历史记录（speedDeque），
 * 并维护 RTT 总和与采样次数。
 */
internal data class UploadBlock(
    /** 节点 host */
    val host: String,
    /** 当前节点 IP */
    var ip: String,
    /** Block 创建时间 */
    var blockStartTime: Long,
    /** 最近一次更新时间 */
    var blockLastUpdateTime: Long = 0,
    /** 当前这轮统计窗口的起始时间 */
    var lastWindowStartTime: Long = 0,
    /** 该 host 下的分段列表 */
    val segments: MutableList<UploadSegment> = mutableListOf(),
    /** 该 host 的速度历史记录 */
    val speedDeque: SpeedHistory = SpeedHistory(),
    /** 该 host 下累计上传次数 */
    var totalPv: Int = 0,
    /** 该 host 下累计连接次数 */
    var connectsPv: Int = 0,
    /** RTT 累加值 */
    var totalRtt: Long = 0,
    /** RTT 采样次数 */
    var rttCount: Int = 0,
    /** 该 host 下最近一次错误类型 */
    var lastErrorType: String = ""
) {
    /**
     * 根据分段 ID 查找该 host 下的分段。
     *
     * @param id 分段 ID
     * @return 匹配的 UploadSegment，未找到则返回 null
     */
    fun findSegmentById(id: String): UploadSegment? {
        // Linear scan that returns the first segment with this ID, so if IDs repeat, later ones
        // are never found. Null means this host has no such segment.
        return segments.find { it.segmentId == id }
    }
}
