/*
 * Turns a clicked recommendation item into the parameters used to open the cloud series player.
 * The suspend function uses the item's first file for the file-level fields. Series fields come
 * from the item's series info or, failing that, from that file. Display flags and an optional
 * start orientation are packed into a JSON extras object. The assembled CloudPlayerPageParams then
 * goes through CloudPlayerPageParamsUtil.prepareParams. Comparing the item's series id with the
 * caller's current one decides whether the player is asked to reuse its state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.model.BSubType
import com.bririlin.kmp.kmp_clouddrive.video.model.BType
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.ExtPlayState
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * 播放页入参构建工具。封装用于跳转云视频播放页的参数组装逻辑。
 */
object PaaData {

    /**
     * 根据推荐项数据构建播放页所需的参数对象。
     *
     * @param model 当前点击的推荐项数据
     * @param currentSeriesId 当前页面的剧集 ID（如果不为空且与推荐项一致，则认为是同剧集切集）
     * @param fromSource 来源标识
     * @return 构建好的参数对象；推荐项没有文件时返回 null
     */
    suspend fun createPlayerParams(
        model: RecommendItemModel,
        currentSeriesId: String,
        fromSource: String? = null,
        orientation: ScreenOrientation? = null,
    ): Any? {
        // Only the first file is used; any further files in the item are ignored.
        val firstFile = model.files.firstOrNull() ?: return null

        // 判断是否同剧集切集
        val nextSeriesId = model.seriesInfo?.seriesId ?: ""
        // An empty next id never matches, so passing an empty currentSeriesId with an item lacking
        // a series id still gives false.
        val isSwitchSameRel = nextSeriesId.isNotEmpty() &&
            currentSeriesId == nextSeriesId

        // 构造剧集信息
        val seriesInfo = model.seriesInfo
        val seriesId: String
        val seriesTitle: String
        val seriesSource: String
        // Series info takes precedence. Without it, id and source come from the first file and the
        // title stays empty.
        if (seriesInfo != null) {
            seriesId = seriesInfo.seriesId ?: ""
            seriesTitle = seriesInfo.seriesName ?: ""
            seriesSource = seriesInfo.source ?: ""
        } else {
            seriesId = firstFile.seriesId ?: ""
            seriesTitle = ""
            seriesSource = firstFile.source ?: ""
        }

        val sceneData = SceneData(
            sceneId = 4,
            seriesId = seriesId,
            title = seriesTitle,
            sceneSubId = firstFile.pFid,
            source = seriesSource,
            lShotAt = firstFile.lShotAt,
        )

        // 构建 extraValues
        val extraValues = buildJsonObject {
            put("skip_fullscreen_correction", true)
            put("series_open_with_anim", false)
            // Only added for a same-series switch, and stored as the string "true" rather than a
            // JSON boolean like the two flags above.
            if (isSwitchSameRel) {
                put("reuse_player_state", "true")
            }
            // With no orientation given, the key is left out entirely rather than set to a
            // default.
            orientation?.let {
                put("start_orientation", when (it) {
                    ScreenOrientation.LANDSCAPE -> "landscape"
                    ScreenOrientation.PORTRAIT -> "portrait"
                })
            }
        }

        // A null nameSpace on the file becomes 0, and extPlayState always starts from an empty
        // string.
        val cloudDrivePageParams = CloudPlayerPageParams(
            bType = BType.CLOUD_DRIVE,
            bSubType = BSubType.CLOUD_DRIVE_SERIES_PLAYER,
            fid = firstFile.fid,
            fileName = firstFile.fileName,
            thumbnail = firstFile.thumbnail,
            entry = fromSource,
            sceneData = sceneData,
            extData = extraValues,
            videoMaxResolution = firstFile.videoMaxResolution,
            fileSource = firstFile.fileSource,
            nameSpace = firstFile.nameSpace ?: 0,
            extPlayState = ExtPlayState(""),
        )

        // The result is whatever prepareParams returns, which is why the function is typed Any?.
        return CloudPlayerPageParamsUtil.prepareParams(cloudDrivePageParams)
    }
}
