package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.json.JsonObject

/**
 * 本地保存的待续播设置：文件 id、音效、起止位置、倍速、来源、清晰度与附加信息。
 */
data class PendingPlayVideoRecord(
    val id: String,
    val effect: String?,
    val start: Long,
    val end: Long,
    val speed: Float,
    val source: String?,
    val resolution: String?,
    val extra: JsonObject?,
)
