/*
 * Holds the parameters a cloud drive video player page opens with, decoded and encoded by
 * kotlinx.serialization under snake_case JSON keys. Most fields default to null, zero, false or
 * empty lists, so a payload with only a few keys still decodes. Several fields are mutable vars,
 * so the helper methods below read the current state rather than the values at decoding time. The
 * helpers derive the display file name, series id, guest, car-backup and play-source checks, and a
 * key for storing the chosen resolution.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import com.bririlin.kmp.base.utils.JsonFieldUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Only constructor parameters take part in the generated equals, hashCode, copy and toString;
 * docLabels, declared in the body, is left out of them.
 */
@Serializable
data class CloudPlayerPageParams(
    //业务类型
    @SerialName("b_type")
    val bType: Int = BSubType.CLOUD_DRIVE_VIDEO_PLAYER,
    //业务子类型，可变，用于判断是否来源车辆备份数据
    @SerialName("b_stype")
    var bSubType: Int? = null,
    @SerialName("b_from")
    var bFrom: Int = 100001,
    //云盘文件fid
    val fid: String? = null,
    //云盘文件类型
    @SerialName("member_type")
    val memberType: String? = null,
    //视频封面
    val thumbnail: String? = null,
    //视频标题
    val title: String? = null,
    //视频文件名
    @SerialName("file_name")
    var fileName: String? = null,
    //页面地址
    @SerialName("page_url")
    val pageUrl: String? = null,
    //入口
    val entry: String? = null,
    @SerialName("vcode")
    val vCode: Long? = null,
    //默认分辨率名字
    @SerialName("default_resolution")
    var defaultResolutionName: String? = null,
    //原始默认分辨率名字
    @SerialName("origin_default_resolution")
    var originDefaultResolutionName: String? = null,
    @SerialName("video_list")
    var videoList: List<Resolution> = emptyList(),
    //进度条预览视频
    @SerialName("seek_preview_data")
    val seekPreviewData: SeekPreviewData? = null,
    //热点进度视频
    @SerialName("hotspot_preview_data")
    val hotspotPreviewData: HotspotPreviewData? = null,
    //云盘剧集数据
    @SerialName("scene_data")
    var sceneData: SceneData? = null,
    //本地文件路径
    @SerialName("local_file_path")
    val localFilePath: String? = null,
    //本地文件上次更新时间
    @SerialName("task_updated_at")
    var taskUpdatedAt: String? = null,
    var meta: Meta? = null,
    @SerialName("respond_scene")
    val respondScene: String? = null,
    //文件来源
    @SerialName("file_source")
    val fileSource: String? = null,
    //命名空间
    @SerialName("name_space")
    val nameSpace: Int = 0,
    @SerialName("cloud_guest")
    val cloudGuest: Int = 0,
    @SerialName("media_extra_type")
    val mediaExtraType: List<Int> = emptyList(),
    @SerialName("audio_list")
    var audioList: List<Audio> = emptyList(),
    val size: Long? = null,
    @SerialName("last_play_info")
    var lastPlayInfo: LastPlayInfo? = null,
    //视频object_key
    @SerialName("obj_key")
    var objKey: String? = null,
    //预加载等级
    @SerialName("preload_level")
    val preloadLevel: Int = 0,
    var stats: JsonObject? = null,
    var cookie: String? = null,
    @SerialName("ext_player_state")
    var extPlayState: ExtPlayState? = null,
    @SerialName("video_preview_data")
    val videoPreviewData: JsonObject? = null,
    val clickVideoTimeMs: Long? = null,
    @SerialName("need_fetch_preview_data")
    var needFetchPreviewData: Boolean = false,
    @SerialName("ext_data")
    val extData: JsonObject? = null,
    var needMergeResolution: Boolean = true,
    @SerialName("share_file_data")
    val shareFileData: JsonObject? = null,
    @SerialName("video_max_resolution")
    val videoMaxResolution: String? = null,
    @SerialName("credits_setting")
    //积分相关配置
    val creditsSetting: CreditsSetting? = null,
    //是否替换当前页面
    @SerialName("replace_current_page")
    val replaceCurrentPage: Boolean = false,
    /** The page was opened from a recommended video of the collection panel. */
    @SerialName("from_recommend")
    val fromRecommend: Boolean = false,
    //打开页面时恢复的上次播放状态
    @SerialName("last_play_state")
    val lastPlayState: JsonObject? = null,
    //页面切换时带过去的额外数据
    @SerialName("transition_extra")
    val transitionExtra: JsonObject? = null,
    //是否为自动连播打开的下一集页面
    @SerialName("is_auto_next")
    val isAutoNext: Boolean = false,
) {
    //不参与 equals/hashCode/copy
    @SerialName("doc_labels")
    var docLabels: String? = null

    // Each step short-circuits to null when shareFileData, its guest_file_model object or that
    // object's fid is missing, and isNullOrBlank then makes the result false. Only a non-blank fid
    // gives true.
    private fun isShareFileValid(): Boolean {
        return !shareFileData
            ?.let { JsonFieldUtils.getJsonObject(it, "guest_file_model") }
            ?.let { JsonFieldUtils.getString(it, "fid") }
            .isNullOrBlank()
    }

    // An empty fileName counts as absent, so title is used instead; the result is still null when
    // both are missing.
    fun getPlayFileName(): String? {
        return if (fileName.isNullOrEmpty()) title else fileName
    }

    fun getSeriesId(): String? {
        return sceneData?.seriesId
    }

    // Guest status depends only on shareFileData; cloudGuest is not consulted here.
    fun isGuestPage(): Boolean {
        return isShareFileValid()
    }

    /** [isGuestPage] again, under the property name some callers read. */
    val isGuestPage: Boolean
        // The JVM getter of a Boolean property named isGuestPage would also be isGuestPage(),
        // clashing with the function above, so the getter is renamed.
        @JvmName("isGuestPageProperty") get() = isGuestPage()

    // bSubType is mutable and nullable; null or any other value gives false.
    fun isCarVideo(): Boolean {
        return bSubType == BSubType.CLOUD_DRIVE_CAR_BACKUP
    }

    // Compares the mutable bFrom against the fixed code 103011; the default 100001 gives false.
    fun isPlayDL(): Boolean {
        return bFrom == 103011
    }

    // Computed on every read from the current sceneData, so replacing sceneData changes the key.
    val resolutionSpKey: String get() {
        // For seriesId "s1" and scenePdirFid "d9" this gives "s1_d9"; a null scenePdirFid here
        // gives "s1_null".
        return if ((sceneData?.seriesId?.isNotEmpty() == true)) {
            "${sceneData?.seriesId}_${sceneData?.scenePdirFid}"
        } else {
            // With no seriesId, a null sceneData or null scenePdirFid turns into the literal text
            // "null", so all such pages share one key.
            sceneData?.scenePdirFid.toString()
        }
    }
}
