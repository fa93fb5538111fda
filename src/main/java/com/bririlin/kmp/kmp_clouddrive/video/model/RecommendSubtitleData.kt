/*
 * Records a recommended subtitle saved on the device. fromSimpleSubtitle builds it from a
 * subtitle4 item plus the local path and size. The fid, filePath and size properties read the
 * stored fields back under other names.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable
import subtitle4.SubtitleItem

/** 已下载到本地的推荐字幕：字幕 id、文件名、所属视频、本地路径与大小 */
@Serializable
data class RecommendSubtitleData(
    val id: String = "",
    val fileName: String = "",
    val videoFid: String = "",
    val localPath: String = "",
    val fileSize: Long = 0L,
) {
    /** [id], [localPath] and [fileSize] again, under the names the list readers use. */
    val fid: String get() = id
    val filePath: String get() = localPath
    val size: Long get() = fileSize

    companion object {
        /**
         * Callable from Java as a static method.
         */
        @JvmStatic
        fun fromSimpleSubtitle(item: SubtitleItem, filePath: String, fileSize: Long): RecommendSubtitleData =
            RecommendSubtitleData(
                id = item.fid,
                fileName = item.fileName,
                videoFid = item.videoFid,
                localPath = filePath,
                fileSize = fileSize,
            )
    }
}
