/*
 * Turns page parameters and a chosen resolution into a SourceConfig and pushes it onto a
 * VideoPlayerCore as string options plus one openVideo call. createSourceConfig gathers the
 * values, decides whether smart quality is on, copies the cookie headers into the caller's map,
 * sets the Apollo string options and then calls applyConfig. applyConfig writes options in a fixed
 * order: title, cache keys, download settings, then it opens either the adaptive placeholder URL
 * or the real play URL, followed by per-play options. Cache keys are written only when the smart
 * stream path is not taken.
 */
package app.video.player

import com.MelvaLor.Apollo.ApolloSDK
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityExperimentMode
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream
import com.bririlin.kmp.kmp_clouddrive.video.model.dolbyNames
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoConfig
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtil
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartQualitySetting
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartStreamUtil
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.VideoPlayerCore
import app.player.PlayerFeatureFlags
import app.player.TimeFormatter
import videoutil.UrlUtils
import cms.CmsConfig

/**
 * 视频播放器源配置 Configurer
 */
object VideoSourceConfigurer {

    /**
     * 源配置数据模型
     *
     * @property playUrl 实际播放 URL
     * @property headers 请求头（由 Cookie 构建）
     * @property title 视频标题
     * @property pageUrl 页面 URL
     * @property resolution 当前清晰度对象
     * @property audioUrl 独立音轨 URL
     * @property hasVideoAudioUrl 是否有独立音轨
     * @property duration 视频时长
     * @property cloudUserType 云端用户类型
     * @property resourceId 资源 ID
     * @property clickVideoTimeMs 用户点击视频的时间戳（ms）
     * @property initPlayTimeMs 初始化播放时间（ms）
     * @property extInfo 扩展信息
     * @property addStat 附加统计
     * @property useSurfaceView 是否使用 SurfaceView
     * @property smartQualityEnabled 智能清晰度是否启用
     * @property smartStreams 智能流列表
     * @property playSpeed 播放速度
     * @property isDolbyActive 杜比是否在播放中
     */
    data class SourceConfig(
        val playUrl: String,
        val headers: Map<String, String>,
        val title: String,
        val pageUrl: String,
        val resolution: Resolution,
        val audioUrl: String,
        val hasVideoAudioUrl: Boolean,
        val duration: Int,
        val cloudUserType: String,
        val resourceId: String?,
        val clickVideoTimeMs: Long,
        val initPlayTimeMs: Long,
        val extInfo: String,
        val addStat: String,
        val useSurfaceView: Boolean,
        val smartQualityEnabled: Boolean,
        val smartStreams: List<SmartStream>,
        val playSpeed: Float,
        val isDolbyActive: Boolean,
    )

    /**
     * 构建 SourceConfig，写入 headers 与 Apollo str 后应用到播放器
     *
     * 返回 null 表示无法构建有效配置。
     *
     * @param adapter 播放器适配器
     * @param pageParams 页面传入的播放参数
     * @param resolution 已选定的清晰度
     * @param index 写入 extInfo 的序号
     * @param headerCookieOut 输出参数，写入请求头
     * @return SourceConfig 或 null
     */
    fun createSourceConfig(
        adapter: VideoPlayerCore,
        pageParams: CloudPlayerPageParams,
        resolution: Resolution,
        index: Int,
        headerCookieOut: MutableMap<String, String>, // out-param
    ): SourceConfig? {
        /**
         * With no URL or an empty one, nothing is built, the out-param map is left untouched and
         * the player gets no options.
         */
        val playUrl = resolution.videoInfo?.url ?: return null
        if (playUrl.isEmpty()) return null

        // 由 Cookie 构建 headers（CloudDriveHelper）
        val headers = CloudDriveHelper.buildCookieHeaders(
            pageParams.cookie, // cookie 从 pageParams 取
            null,
        )
        /**
         * A missing audio URL becomes an empty string, which later makes hasVideoAudioUrl false
         * and skips the separate audio track.
         */
        val audioUrl = resolution.videoInfo?.audioUrl ?: ""

        // Smart Stream 配置（从清晰度列表转换）
        val smartStreams = SmartStreamUtil.toSmartStreams(pageParams.videoList)

        // 智能清晰度用户手动选择判断
        val playResolutionName: String? = pageParams.extPlayState?.playResolutionName
        // extPlayState 为空时为 0
        val playResolutionNamewUpdatedAt: Long = pageParams.extPlayState?.playResolutionNameUpdatedAt ?: 0L

        /**
         * This holds the whole video list, not a single entry; it is only scanned for Dolby names.
         */
        val firstAvailableRes = pageParams.videoList
        val smartStreamEnabledCompat = CloudVideoConfig.isAdaptiveStreamAllowed
        val resolutionUpdateTimeCompat = SmartQualitySetting.updatedAt()
        /**
         * An entry with a null name never counts as Dolby.
         */
        val dolbyAvailable = firstAvailableRes.any { r ->
            r.name?.let { it in dolbyNames } == true
        }
        /**
         * True only when the user's saved resolution name is a Dolby name and the list still
         * offers a Dolby entry.
         */
        val smartUserChosenResolutionCompat = playResolutionName != null &&
            ResolutionUtil.isDolbyResolutionName(playResolutionName) && dolbyAvailable
        /**
         * Example: setting updated at 2000 and user choice at 1500 gives true; setting at 1000 and
         * choice at 1500 gives false only if the choice is an available Dolby resolution.
         */
        val finalSmartQualityEnabled: Boolean = if (smartStreamEnabledCompat && resolutionUpdateTimeCompat > 0) {
            if (resolutionUpdateTimeCompat > playResolutionNamewUpdatedAt) {
                true
            } else {
                !smartUserChosenResolutionCompat
            }
        } else if (resolutionUpdateTimeCompat <= 0) {
            CloudVideoConfig.isAdaptiveStreamStartEnabled &&
                CloudVideoConfig.experimentMode == SmartQualityExperimentMode.SHOW_INHERIT_BY_COLLECTION &&
                (playResolutionName == null || playResolutionName.isEmpty())
        } else {
            // Adaptive streaming is not allowed but the setting has a positive update time.
            false
        }

        /**
         * Without saved play state the speed is normal, 1.0.
         */
        val activePlaySpeed: Float = pageParams.extPlayState?.playRate ?: 1.0f

        // page params 兜底
        val title = pageParams.playFileName ?: pageParams.title ?: ""
        val pageUrl = pageParams.pageUrl ?: ""
        val hasVideoAudioUrl = audioUrl.isNotEmpty()

        /**
         * The Long duration is narrowed to Int; a missing meta gives 0, which never passes the
         * download buffer limit check.
         */
        val duration: Int = (pageParams.meta?.duration ?: 0L).toInt()
        val cloudUserType = MemberModel.getInstance().memberType
        val resourceId = pageParams.fid
        /**
         * Zero means no click time, which skips the play begin time options in applyConfig.
         */
        val clickVideoTimeMs = pageParams.clickVideoTimeMs ?: 0L
        /**
         * Zero means no resume position, which skips set_init_play_time_ms.
         */
        val initPlayTimeMs = pageParams.lastPlayInfo?.time?.toLong() ?: 0L

        /**
         * For index 3 this yields "|v:3|i:".
         */
        val extInfo = StringBuilder()
            .append("|v:").append(index)
            .append("|i:")
            .toString()
        /**
         * Example: bFrom 1, bType 2, null bSubType and no Dolby Vision support give
         * "b_from=1&b_type=2&b_stype=0&b_dv_support=0".
         */
        val addStat = "b_from=${pageParams.bFrom}&b_type=${pageParams.bType}&b_stype=${pageParams.bSubType ?: 0}&b_dv_support=${if (UrlUtils.isDolbyVisionSupported()) "1" else "0"}"

        // 是否使用 SurfaceView（CMS 控制）
        val useSurfaceView = CmsConfig.getBoolean("cms_cloud_talroro_enable_surface_view", false)

        /**
         * isDolbyActive is always false here, so the smart stream options built from this config
         * keep adaptive switching enabled.
         */
        return SourceConfig(
            playUrl = playUrl,
            headers = headers!!,
            title = title,
            pageUrl = pageUrl,
            resolution = resolution,
            audioUrl = audioUrl,
            hasVideoAudioUrl = hasVideoAudioUrl,
            duration = duration,
            cloudUserType = cloudUserType,
            resourceId = resourceId,
            clickVideoTimeMs = clickVideoTimeMs,
            initPlayTimeMs = initPlayTimeMs,
            extInfo = extInfo.toString(),
            addStat = addStat,
            useSurfaceView = useSurfaceView,
            smartQualityEnabled = finalSmartQualityEnabled,
            smartStreams = smartStreams,
            playSpeed = activePlaySpeed,
            isDolbyActive = false,
        ).also {
            // 将 headers 写入调用方传入的 map
            headerCookieOut.clear()
            // Clearing first means the caller's map holds only these cookie headers, with no
            // entries left from an earlier call.
            headerCookieOut.putAll(headers)
            // Apollo str 配置
            val apolloStr = CmsConfig.getString("apollo_str", "")!!
            if (apolloStr.isNotEmpty()) {
                // Set before applyConfig so the option is in place before openVideo runs.
                UrlUtils.setPlayerOption(adapter, "rw.instance.apollo_str", apolloStr)
            }
            val cloudVideoApolloStr = CmsConfig.getString("clouddrive_apollo_str", "")!!
            // Written under the same key after apollo_str, so when both are non-empty this value
            // is written last.
            if (cloudVideoApolloStr.isNotEmpty()) {
                UrlUtils.setPlayerOption(adapter, "rw.instance.apollo_str", cloudVideoApolloStr)
            }
            // Runs only after the out-param and Apollo options are set.
            applyConfig(adapter, it)
        }
    }

    /**
     * 应用完整的 SourceConfig 到播放器适配器。
     */
    fun applyConfig(adapter: VideoPlayerCore, config: SourceConfig) {
        // 1. 标题和页面 URI
        adapter.setTitleAndPageURI(config.title, config.pageUrl)

        // 1.1 启用字幕语言检测
        adapter.setOption("rw.instance.subtitle_lang_detector", "1")

        // 2. 缓存 Key 设置（仅非智能流）
        val isSmartStream = config.smartQualityEnabled && config.smartStreams.isNotEmpty()
        // Smart quality needs both the flag and at least one stream; an enabled flag with an empty
        // list falls back to the normal URL path.
        if (!isSmartStream) {
            // Apollo 多分段策略
            val apolloParam = config.resolution.apolloParam
            // recordId as the key lets different play URLs for the same Apollo record share cached
            // data.
            if (apolloParam != null && apolloParam.isAvailable) {
                adapter.setOption("rw.instance.cache_key", apolloParam.recordId) // 关键字段，统一使用 recordId 作为 Cache Key
                adapter.setOption("rw.instance.dl_segment_size", apolloParam.segmentSize)
                adapter.setOption("rw.instance.playdl_multi_segment_strategy", apolloParam.segmentStrategy)
            } else {
                // 否则由 playUrl 生成 cache_key
                adapter.setOption(
                    "rw.instance.cache_key",
                    TimeFormatter.toCacheKey(config.playUrl),
                )
            }
            // Written even when audioUrl is empty, so the key is then derived from an empty
            // string.
            adapter.setOption( // 由音轨链接生成音轨 cache_key
                "rw.instance.cache_key_audio",
                TimeFormatter.toCacheKey(config.audioUrl),
            )
        }

        // 3.1 关闭 config_dest_url
        adapter.setOption("rw.instance.config_dest_url", "0")

        // 3.2 复用下载任务（CMS 控制）
        val utilsState = UrlUtils.state
        adapter.setOption(
            "rw.instance.enable_reuse_dltask",
            CmsConfig.getString("cloudvideo_play_enable_reuse_dltask", "0"),
        )

        // 3.3 下载缓存时长上限（CMS 控制，仅对时长超过上限的视频生效）
        if (CmsConfig.getBoolean("cloudvideo_play_dl_buffer_limit_open", false)) {
            // Config values are seconds and become microseconds, e.g. the default 600 gives
            // 600,000,000.
            val maxTime = CmsConfig.getInt("cloudvideo_play_dl_buffer_limit_max", 600) * 1000 * 1000
            val minTime = CmsConfig.getInt("cloudvideo_play_dl_buffer_limit_min", 300) * 1000 * 1000
            // The defaults (max 600 s, min 300 s) apply only to videos whose duration (ms, turned
            // into us) exceeds the max value, and need min > 0 and max >= min.
            if (config.duration * 1000L > maxTime && minTime > 0 && maxTime >= minTime) {
                // Example: a 700,000 duration becomes 700,000,000, above the default 600,000,000,
                // so the limits are applied.
                adapter.setOption("rw.instance.dl_buffer_limit_open", "1")
                adapter.setOption("rw.instance.dl_buffer_max_time_us", "$maxTime")
                adapter.setOption("rw.instance.dl_buffer_min_time_us", "$minTime")
            }
        }

        // 4. 智能清晰度 vs 传统 openVideo
        if (isSmartStream) {
            // The smart path opens a fixed placeholder URL; the actual streams are supplied by the
            // options set right after.
            adapter.openVideo(
                "adaptive_quality_default_url",
                config.headers,
            )
            // fillConfigMap fills this map from the streams and speed, and each entry is then set
            // as a player option.
            val smartStreamOptions = mutableMapOf<String, String>()
            SmartStreamUtil.fillConfigMap(
                smartStreamOptions,
                config.smartStreams,
                config.playSpeed,
                enableAdaptive = !config.isDolbyActive,
            )
            for (entry in smartStreamOptions.entries) {
                adapter.setOption(entry.key, entry.value)
            }
        } else {
            // The input format must be set before openVideo so it applies to the opened URL.
            if (PlayerFeatureFlags.isEarlyPrepareVideoViewEnabled) {
                val flvType = config.resolution.videoInfo?.format
                if (!flvType.isNullOrEmpty()) {
                    adapter.setOption("rw.instance.input_format", flvType)
                }
            }
            adapter.openVideo(config.playUrl, config.headers)
            // The separate audio URL is set only after the video is opened.
            if (config.hasVideoAudioUrl) {
                adapter.setOption("rw.instance.set_audio_play_url", config.audioUrl)
            }
        }

        // 5. 云端用户类型
        adapter.setOption("rw.instance.cloud_user_type", config.cloudUserType)

        // 6. 资源 ID
        config.resourceId?.let { adapter.setOption("rw.instance.resource_id", it) }

        // 10. 播放器预加载（CMS 控制）
        if (CmsConfig.getBoolean("cd_qk_player_prepare_play_stat_enable", false)) {
            // Only turned on when the CMS flag is true; otherwise the option is left unset.
            adapter.setOption("rw.instance.enable_player_preload", "1")
        }

        // 11. 播放开始时间
        if (config.clickVideoTimeMs > 0) {
            // Elapsed milliseconds since the click, e.g. clock 10,500 and click 10,000 give
            // "click_to_set_begin=500"; add_stat is written again below with addStat.
            val timeCost = (ApolloSDK.getApolloTimeMs() - config.clickVideoTimeMs).toInt()
            adapter.setOption("rw.instance.set_play_begin_time_ms", "${config.clickVideoTimeMs}")
            adapter.setOption("rw.instance.add_stat", "click_to_set_begin=$timeCost")
        }

        // 12. 恢复播放位置（init_play_time_ms）
        if (config.initPlayTimeMs > 0) {
            // Resumes from the saved position only when it is positive.
            adapter.setOption("rw.instance.set_init_play_time_ms", "${config.initPlayTimeMs}")
        }

        // 13. 扩展信息（ext_info）
        adapter.setOption("rw.instance.ext_info", config.extInfo)

        // 14. 统计信息（add_stat）
        adapter.setOption("rw.instance.add_stat", config.addStat)

        // 15. SurfaceView 模式
        if (config.useSurfaceView) {
            adapter.setOption("rw.instance.use_surface_view", "1")
        }

        // 16. 杜比视频
        adapter.setOption(
            "rw.instance.native_render",
            if (config.resolution.isDolbyVisionNativeRenderEnable) "1" else "0",
        )

        // 17. 杜比视界 profile 与用户提示事件
        val VIDEO_PLYAER_SHOW_EVT = "641"
        // For Dolby Vision with profile 8 this is "8"; a missing profile gives "0", as does any
        // non Dolby Vision resolution.
        val dolbyProfile: String = if (config.resolution.isDolbyVision) {
            (config.resolution.videoInfo?.dolbyVision?.profile ?: 0).toString()
        } else {
            "0"
        }
        adapter.setOption("rw.instance.dovi_profile", dolbyProfile)
        // The event ID constant is passed as a string after the profile.
        adapter.setOption("rw.instance.user_hint_event_ids", VIDEO_PLYAER_SHOW_EVT)
    }
}
