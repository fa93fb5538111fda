package com.alrivik.feature.clouddrive.upload.speedrace

/**
 * 上传段
 *
 * 说明：
 * 1. segmentId：上传段唯一标识。
 * 2. lastPos：本段最近记录的字节位置。
 * 3. lastUpdateTime：本段最近一次进度更新的时间戳。
 */
data class UploadSegment(
    val segmentId: String,
    var lastPos: Long,
    var lastUpdateTime: Long
)
