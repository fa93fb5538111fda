package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 播放场景：sceneType（100 下载、3 转存、103 空场景、0 普通）、所属剧集、所在目录、
 * 起播位置，是否备份剧集，以及当前文件与入口信息。
 */
@Serializable
data class SceneData(
    @SerialName("scene_type")
    val sceneType: Int? = null,
    @SerialName("series_id")
    val seriesId: String? = null,
    @SerialName("series_name")
    val seriesName: String? = null,
    @SerialName("series_source")
    val seriesSource: String? = null,
    @SerialName("scene_pdir_fid")
    val scenePdirFid: String? = null,
    @SerialName("scene_pos")
    val scenePos: String? = null,
    @SerialName("is_backup_series")
    val isBackupSeries: Boolean = false,
    @SerialName("file_l_shot_at")
    val fileLShotAt: String? = null,
    val fid: String? = null,
    val entry: String? = null,
    @SerialName("name_space")
    val nameSpace: String? = null,
    @SerialName("play_file_name")
    val playFileName: String? = null,
) {
    /** 由剧集信息组成场景的写法 */
    constructor(
        sceneId: Int,
        seriesId: String?,
        title: String?,
        sceneSubId: String?,
        source: String?,
        lShotAt: Long?,
    ) : this(
        sceneType = sceneId,
        seriesId = seriesId,
        seriesName = title,
        seriesSource = source,
        scenePdirFid = sceneSubId,
        fileLShotAt = lShotAt?.toString(),
    )
}
