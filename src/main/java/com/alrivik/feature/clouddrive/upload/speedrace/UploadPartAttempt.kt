package com.alrivik.feature.clouddrive.upload.speedrace

/**
 * 上传分片尝试记录
 *
 * 语义说明：
 * 1. partKey：上传分片的唯一标识。
 * 2. segmentId：当前分片所在的上传段。
 * 3. recordId：分片所属的上传记录 id。
 * 4. partIndex：分片在整个文件中的索引。
 * 5. attemptSeq：分片尝试序号。
 * 6. host/ip：当前分片尝试绑定的域名/IP。
 * 7. startTime：当前尝试的开始时间。
 * 8. started：当前尝试是否已经开始。
 */
data class UploadPartAttempt(
    val partKey: String,
    val segmentId: String,
    val recordId: String,
    val partIndex: Int,
    val attemptSeq: Long,
    var host: String = "",
    var ip: String = "",
    var startTime: Long = 0L,
    var started: Boolean = false
)
