/*
 * Decodes one series from snake_case JSON keys. Absent counts and times default to 0, absent ids
 * and names to null, and the backup flag to false.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 剧集信息：名称、集数、更新时间（毫秒）、所在目录，dirLevel 为剧集目录的层级。
 * 备份剧集来自外部来源（platform / source），没有网盘目录。
 */
@Serializable
data class SeriesInfo(
    @SerialName("series_id")
    val seriesId: String? = null,
    @SerialName("series_name")
    val seriesName: String? = null,
    @SerialName("file_num")
    val fileNum: Int = 0,
    @SerialName("video_updated_at")
    val videoUpdatedAt: Long = 0L,
    @SerialName("dir_fid")
    val dirFid: String? = null,
    @SerialName("dir_level")
    val dirLevel: Int? = null,
    val platform: String? = null,
    val source: String? = null,
    @SerialName("update_cnt")
    val updateCnt: Int = 0,
    @SerialName("is_backup_series")
    val isBackupSeries: Boolean = false,
) {
    /**
     * The property's own JVM getter is already named isBackupSeries(), so this function needs
     * another JVM name; Kotlin callers tell the two apart by the parentheses.
     */
    @JvmName("checkBackupSeries")
    fun isBackupSeries(): Boolean = isBackupSeries
}
