/*
 * Decoded play-list data: cur is null and list is empty when the JSON omits them.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.response

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonElement

/** 云端播放列表：当前文件与同目录的视频列表；metaData 取自外层响应 */
@Serializable
data class PlayListInfoResponse(
    val cur: FileModel? = null,
    val list: List<FileModel> = emptyList(),
) {
    /**
     * Transient, so it is neither read from nor written to JSON, and callers set it after
     * decoding.
     */
    @Transient
    var metaData: JsonElement? = null
}
