/*
 * Reports video-player analytics through StatAgent, using prebuilt events on page_ai_video_player.
 * The save, save-result and publish methods start from buildBaseParams, which takes the source,
 * resolution and generate_id from a SpaceItem, then lay the caller's extras over them. The play
 * toggle builds its own smaller map instead. Clicks go through StatAgent.logClick and save results
 * through StatAgent.onCustomEvent.
 */
package video.stats

import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import app.html.HtmlUtil
import com.alibaba.fastjson.JSON
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.alrivik.business.stat.StatAgent

/**
 * 视频播放器统计上报工具
 */
object VideoPlayerStats {

    /**
     * Every event here shares the page name and the final "ai_mobile_video" argument. The third
     * argument is built with StrUtil.concat3 from "ai_video_player", a control and an action, with
     * "0" filling unused slots.
     */
    private val PLAYER_EXPOSE_EVENT = StatEvent.ofWithArg(
        "page_ai_video_player",
        "page_ai_video_player_expose",
        StrUtil.concat3("ai_video_player", "0", "0"),
        "ai_mobile_video"
    )

    private val PLAYER_DWELL_TIME_EVENT = StatEvent.ofWithArg(
        "page_ai_video_player",
        "page_ai_video_player_dwell_time",
        StrUtil.concat3("ai_video_player", "0", "0"),
        "ai_mobile_video"
    )

    private val VIDEO_SCREEN_CLICK_EVENT = StatEvent.ofWithArg(
        "page_ai_video_player",
        "video_screen_click",
        StrUtil.concat3("ai_video_player", "video_screen", "click"),
        "ai_mobile_video"
    )

    private val SAVE_LOCAL_CLICK_EVENT = StatEvent.ofWithArg(
        "page_ai_video_player",
        "save_local_click",
        StrUtil.concat3("ai_video_player", "save_local", "click"),
        "ai_mobile_video"
    )

    private val PUBLISH_CLICK_EVENT = StatEvent.ofWithArg(
        "page_ai_video_player",
        "publish_click",
        StrUtil.concat3("ai_video_player", "publish", "click"),
        "ai_mobile_video"
    )

    private val SAVE_CLOUD_DRIVE_CLICK_EVENT = StatEvent.ofWithArg(
        "page_ai_video_player",
        "save_clouddrive_click",
        StrUtil.concat3("ai_video_player", "save_clouddrive", "click"),
        "ai_mobile_video"
    )

    private val SAVE_SUCCESS_EVENT = StatEvent.ofWithArg(
        "page_ai_video_player",
        "page_ai_video_player_save_success",
        StrUtil.concat3("ai_video_player", "save_success", "0"),
        "ai_mobile_video"
    )

    private val SAVE_FAILURE_EVENT = StatEvent.ofWithArg(
        "page_ai_video_player",
        "page_ai_video_player_save_failure",
        StrUtil.concat3("ai_video_player", "save_failure", "0"),
        "ai_mobile_video"
    )

    private val MORE_LIST_EXPOSE_EVENT = StatEvent.ofWithArg(
        "page_ai_video_player",
        "page_ai_video_player_more_list_expose",
        StrUtil.concat3("ai_video_player", "more_list", "expose"),
        "ai_mobile_video"
    )
    private val MORE_LIST_CLICK_EVENT = StatEvent.ofWithArg(
        "page_ai_video_player",
        "more_list_click",
        StrUtil.concat3("ai_video_player", "more_list", "click"),
        "ai_mobile_video"
    )

    /**
     * 发布按钮点击
     */
    @JvmStatic
    fun trackPublishClick(currentData: SpaceItem?, fpFrom: String?, statExtra: Map<String, String>?) {
        val params = buildBaseParams(currentData, fpFrom)
        // Extras are merged last, so a statExtra key such as fp_from replaces the value from
        // buildBaseParams.
        statExtra?.let { params.putAll(it) }
        StatAgent.logClick(PUBLISH_CLICK_EVENT, params)
    }

    /**
     * 保存到本地按钮点击
     */
    @JvmStatic
    fun trackSaveLocalClick(currentData: SpaceItem?, fpFrom: String?, statExtra: Map<String, String>?) {
        val params = buildBaseParams(currentData, fpFrom)
        statExtra?.let { params.putAll(it) }
        StatAgent.logClick(SAVE_LOCAL_CLICK_EVENT, params)
    }

    /**
     * 保存失败
     */
    @JvmStatic
    fun trackSaveFailure(currentData: SpaceItem?, fpFrom: String, errMsg: String, statExtra: Map<String, String>?) {
        val params = buildBaseParams(currentData, fpFrom)
        // failure_reason is set before the extras, so a statExtra entry with that key replaces
        // errMsg.
        params["failure_reason"] = errMsg
        statExtra?.let { params.putAll(it) }
        // The save result events go through StatAgent.onCustomEvent with 19999, while the click events use
        // StatAgent.logClick.
        StatAgent.onCustomEvent(19999, SAVE_FAILURE_EVENT, params)
    }

    /**
     * 保存成功
     */
    @JvmStatic
    fun trackSaveSuccess(currentData: SpaceItem?, fpFrom: String, statExtra: Map<String, String>?) {
        val params = buildBaseParams(currentData, fpFrom)
        statExtra?.let { params.putAll(it) }
        StatAgent.onCustomEvent(19999, SAVE_SUCCESS_EVENT, params)
    }

    /**
     * 视频暂停/播放切换点击
     */
    @JvmStatic
    fun trackPlayToggle(fpFrom: String?, isPlaying: Boolean, statExtra: Map<String, String>?) {
        val params = HashMap<String, String>()
        // Only fp_from and click_type are sent, with no resolution or generate_id. A null fpFrom
        // becomes an empty string.
        params["fp_from"] = fpFrom ?: ""
        params["click_type"] = if (isPlaying) "play" else "stop"
        statExtra?.let { params.putAll(it) }
        StatAgent.logClick(VIDEO_SCREEN_CLICK_EVENT, params)
    }

    /**
     * 构建基础打点参数：来源、分辨率、generate_id
     */
    fun buildBaseParams(currentData: SpaceItem?, fpFrom: String?): HashMap<String, String> {
        val params = HashMap<String, String>()
        val from = fpFrom ?: ""
        // Keys are put in order inside runCatching, so an exception stops the filling but keeps
        // the keys already set. Because fp_from is set first, it is always present in the returned
        // map.
        runCatching {
            params["fp_from"] = from
            // Only the first result video is read. A null item or resolution skips
            // picture_resolution, and a 1080 by 1920 size gives "1080x1920".
            val videoItem = currentData?.content?.extra?.resultVideos?.firstOrNull()
            val size = videoItem?.resolution
            if (size != null) {
                val width = size.width
                val height = size.height
                val resolution = "${width}x${height}"
                params["picture_resolution"] = resolution
            }
            val contextStr = HtmlUtil.toPlainText(currentData?.content?.extra?.params?.context)
            // A null plain-text context is parsed as "{}", which gives an empty generate_id. A
            // context that fails to parse ends the block, so generate_id and like_or_dislike are
            // left out.
            val json = JSON.parseObject(contextStr ?: "{}")
            val generateId = json.getString("generate_id")
            params["generate_id"] = generateId ?: ""
            // This line is reached only when parsing succeeds, and like_or_dislike is then sent as
            // an empty string.
            params["like_or_dislike"] = ""
        }
        return params
    }
}
