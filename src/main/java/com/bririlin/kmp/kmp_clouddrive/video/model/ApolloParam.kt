/*
 * Serializable player-kernel parameters; missing JSON keys decode to empty strings.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 用下载地址播放时给播放内核的参数：缓存记录 id、分片大小与多分片策略。有记录 id 时可用。
 */
@Serializable
data class ApolloParam(
    @SerialName("record_id")
    val recordId: String = "",
    @SerialName("segment_size")
    val segmentSize: String = "",
    @SerialName("segment_strategy")
    val segmentStrategy: String = "",
) {
    /**
     * Available only when recordId is non-empty; the segment fields are not checked.
     */
    val isAvailable: Boolean get() = recordId.isNotEmpty()

    /**
     * The function form is renamed checkAvailable on the JVM so it does not clash with the
     * property getter isAvailable.
     */
    @JvmName("checkAvailable")
    fun isAvailable(): Boolean = isAvailable
}
