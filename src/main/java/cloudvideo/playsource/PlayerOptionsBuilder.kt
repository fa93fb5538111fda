/*
 * Builds the player setup for one cloud-drive video. buildSourceConfig gathers page parameters,
 * the chosen resolution, CMS switches and the stored smart-quality choice into a SourceConfig, and
 * returns null when there is no play URL. It then copies the cookie headers into the caller's map,
 * sets any configured apollo strings, and hands the config to applyOptions. applyOptions pushes
 * string options onto the VideoPlayer in a fixed order and chooses between an adaptive source with
 * per-stream options and a single URL with per-resolution cache, prefetch and Dolby Vision
 * options. The object keeps no fields, so every call depends only on its arguments and on CMS and
 * settings reads.
 */
package cloudvideo.playsource

import com.MelvaLor.Apollo.ApolloSDK
import com.bririlin.kmp.kmp_clouddrive.video.SmartQualityPlayerOptions
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityExperimentMode
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream
import com.bririlin.kmp.kmp_clouddrive.video.model.dolbyNames
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtil
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartQualityPrefs
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartResolutionPicker
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartStreamUtil
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.mediaextra.MediaExtraTypeCMSBean
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.VideoPlayer
import common.ColorResources
import mediaextra.getDeviceLevel
import app.clouddrive.video.CacheKeyHelper
import player.cms.PlayerCmsFlags
import cms.CmsConfig

/**
 * 播放器选项构建器
 *
 * 构建播放器配置、选择数据源、设置Option参数
 */
object PlayerOptionsBuilder {

    /**
     * 数据源配置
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
        val hdrCapable: Boolean,
        val isSlowMotion: Boolean,
        val smartQualityEnhancementFeatureEnabled: Boolean
    )

    /**
     * Options go in this order: title, base options, slow-motion, cache and prefetch, buffer
     * limit, data source with its mode options, then user, timing, stat and surface-view options.
     */
    fun applyOptions(adapter: VideoPlayer, config: SourceConfig) {
        adapter.setTitleAndPageURI(config.title, config.pageUrl)
        adapter.setOption("rw.instance.subtitle_lang_detector", "1")
        /**
         * With no streams this falls back to the single-URL path even if buildSourceConfig chose
         * smart quality, so the adaptive placeholder source is never used without streams.
         */
        val smartQualityEnabled = config.smartQualityEnabled && config.smartStreams.isNotEmpty()
        val isHdrDevice = config.hdrCapable
        val shouldDetectDolby = !smartQualityEnabled && config.resolution.shouldDetectDolby
        /**
         * In adaptive mode Dolby is reported when any stream enables it, for example streams
         * [720p, 1080p with dovi] give true; otherwise the resolution's own flag decides.
         */
        val isDolbyResolution = if (smartQualityEnabled)
            config.smartStreams.any { it.enableDovi }
        else
            config.resolution.isDolbyVision
        val hasDolbyLicenseFile = !smartQualityEnabled && config.resolution.isDolbyVisionCompat

        /**
         * The returned map is applied entry by entry. The last argument turns enhancement on only
         * when adaptive mode is active.
         */
        for ((key, value) in SmartQualityPlayerOptions.buildOptions(
            isHdrDevice, smartQualityEnabled, shouldDetectDolby, isDolbyResolution, hasDolbyLicenseFile,
            smartQualityEnabled && config.smartQualityEnhancementFeatureEnabled
        )) {
            adapter.setOption(key, value)
        }

        /**
         * Both the config flag and the system property must hold; with a null default, a missing
         * property never equals "1".
         */
        if (config.isSlowMotion && ColorResources.getSystemProperty("ro.global.feature.slomo_play", null) == "1") {
            // This switch defaults to on: a missing config, an empty list, another bean type, a
            // null field or a thrown exception all yield true.
            val slowMotionEnable = kotlin.runCatching {
                (CMSService.getInstance().getDataConfig(
                    "media_extra_type_cms_config",
                    MediaExtraTypeCMSBean::class.java
                )?.bizDataList?.firstOrNull() as? MediaExtraTypeCMSBean)?.slowMotionEnable ?: true
            }.getOrDefault(true)
            if (slowMotionEnable) {
                adapter.setOption("rw.instance.slomo_play_mode", getDeviceLevel())
                adapter.setOption("rw.instance.add_stat", "slomo_play_mode=${getDeviceLevel()}")
                android.util.Log.e("slomoVideoPlay", "slomo_play_mode=${getDeviceLevel()}, title=${config.title}")
                com.uc.sdk.ulog.ULog.e("slomoVideoPlay", "slomo_play_mode=${getDeviceLevel()},title=${config.title}")
            }
        }
        /**
         * Cache-key and prefetch hints come from the single chosen resolution, so they are set
         * only outside adaptive mode.
         */
        if (!smartQualityEnabled) {
            val apolloParam = config.resolution.apolloParam
            // An available Apollo parameter supplies the record id as the cache key plus segment
            // settings. Otherwise the key is derived from the play URL alone.
            if (apolloParam != null && apolloParam.isAvailable) {
                adapter.setOption("rw.instance.cache_key", apolloParam.recordId)
                adapter.setOption("rw.instance.dl_segment_size", apolloParam.segmentSize)
                adapter.setOption("rw.instance.playdl_multi_segment_strategy", apolloParam.segmentStrategy)
            } else {
                adapter.setOption("rw.instance.cache_key", CacheKeyHelper.buildCacheKey(config.playUrl))
            }
            // The audio cache key is computed from audioUrl whether or not hasVideoAudioUrl is
            // true, so it is also set for an empty audio URL.
            adapter.setOption("rw.instance.cache_key_audio", CacheKeyHelper.buildCacheKey(config.audioUrl))
            val videoInfo = config.resolution.videoInfo
            // fmp4_av HLS skips the moov and size hints. A null videoInfo passes this check, but
            // each let below then sets nothing.
            if (videoInfo?.hlsType != "fmp4_av") {
                videoInfo?.moovSize?.let {
                    adapter.setOption("rw.instance.prefetched_moov_size", it.toLong().toString())
                }
                videoInfo?.moovBehind?.let {
                    adapter.setOption("rw.instance.prefetched_moov_after_mdat", if (it) "1" else "0")
                }
                videoInfo?.size?.let {
                    adapter.setOption("rw.instance.prefetched_main_file_size", it.toLong().toString())
                }
            }
        }
        adapter.setOption("rw.instance.config_dest_url", "0")
        adapter.setOption(
            "rw.instance.enable_reuse_dltask",
            CmsConfig.getString("cloudvideo_play_enable_reuse_dltask", "0")
        )
        if (CmsConfig.getBoolean("cloudvideo_play_dl_buffer_limit_open", false)) {
            // Config values are seconds and are converted to microseconds in Int arithmetic, so
            // the default 600 becomes 600,000,000.
            val maxTimeUs = CmsConfig.getInt("cloudvideo_play_dl_buffer_limit_max", 600) * 1000000
            val minTimeUs = CmsConfig.getInt("cloudvideo_play_dl_buffer_limit_min", 300) * 1000000
            // The limit applies only when the duration (ms, turned into us) exceeds the max, the
            // min is positive and max >= min. A missing duration (0) never qualifies.
            if (config.duration * 1000L > maxTimeUs && minTimeUs > 0 && maxTimeUs >= minTimeUs) {
                // Example: a 700,000 ms duration is 700,000,000 µs, which is above the default
                // max, so the buffer is bounded between 300 s and 600 s.
                adapter.setOption("rw.instance.dl_buffer_limit_open", "1")
                adapter.setOption("rw.instance.dl_buffer_max_time_us", maxTimeUs.toString())
                adapter.setOption("rw.instance.dl_buffer_min_time_us", minTimeUs.toString())
            }
        }
        if (smartQualityEnabled) {
            SmartResolutionPicker.streamsToString(config.smartStreams)
            config.smartStreams.count { it.placeholder }
            // Adaptive mode sets a fixed placeholder URL as the source; the stream details reach
            // the player only through the options that putAdaptiveOptions builds next.
            adapter.setDataSource("adaptive_quality_default_url", config.headers)
            // A linked map keeps insertion order, so options are applied in the order
            // putAdaptiveOptions added them.
            val adaptiveOptions = linkedMapOf<String, String>()
            SmartResolutionPicker.putAdaptiveOptions(
                options = adaptiveOptions,
                streams = config.smartStreams,
                blockRatio = config.playSpeed,
                includeAudio = !config.isDolbyActive
            )
            adaptiveOptions.forEach { (key, value) -> adapter.setOption(key, value) }
        } else {
            if (config.smartStreams.isNotEmpty()) {
                SmartResolutionPicker.streamsToString(config.smartStreams)
                config.smartStreams.count { it.placeholder }
            }
            // The input format is forwarded only when this CMS flag is on and the format is not
            // blank.
            if (PlayerCmsFlags.isEarlyPrepareVideoViewEnabled()) {
                config.resolution.videoInfo?.format
                    ?.takeIf { it.isNotBlank() }
                    ?.let { adapter.setOption("rw.instance.input_format", it) }
            }
            if (PlayerCmsFlags.isEarlyPrepareStreamInfoEnabled()) {
                config.resolution.videoInfo?.let { info ->
                    val firstVideoStream = info.streams?.videoStreamList?.firstOrNull()
                    // Missing fields become empty text or 0. For example codec h264, 1920x1080 and
                    // no stream list give
                    // "codec=h264&width=1920&height=1080&profile=&has_b_frames=".
                    val streamInfo = buildString {
                        append("codec=").append(info.codec ?: "")
                        append("&width=").append(info.width ?: 0)
                        append("&height=").append(info.height ?: 0)
                        append("&profile=").append(firstVideoStream?.profile ?: "")
                        append("&has_b_frames=").append(firstVideoStream?.hasBframes ?: "")
                    }
                    adapter.setOption("rw.instance.video_stream_info", streamInfo)
                }
            }
            // Even on the single-URL path, adaptive options built from the same streams are
            // applied before setDataSource when adaptive stream start is enabled.
            if (PlayerSettings.isAdaptiveStreamStartEnabled) {
                val adaptiveOptions = linkedMapOf<String, String>()
                SmartResolutionPicker.putAdaptiveOptions(
                    adaptiveOptions,
                    config.smartStreams,
                    config.playSpeed,
                    false,
                    !config.isDolbyActive
                )
                adaptiveOptions.forEach { (key, value) ->
                    adapter.setOption(key, value)
                }
            }
            // The source is set after the adaptive options and before the native-render, Dolby
            // profile and audio-URL options that follow.
            adapter.setDataSource(config.playUrl, config.headers)
            adapter.setOption(
                "rw.instance.native_render",
                if (config.resolution.isDolbyVisionNativeRenderEnable) "1" else "0"
            )
            // The profile falls back to "0" when the resolution is not Dolby Vision or no profile
            // number is known.
            adapter.setOption(
                "rw.instance.dovi_profile",
                if (config.resolution.isDolbyVision)
                    config.resolution.videoInfo?.dolbyVision?.profile?.toString() ?: "0"
                else
                    "0"
            )
            // hasVideoAudioUrl is true exactly when audioUrl is non-empty, so an empty audio URL
            // is never passed as a play URL.
            if (config.hasVideoAudioUrl) {
                adapter.setOption("rw.instance.set_audio_play_url", config.audioUrl)
            }
        }

        adapter.setOption("rw.instance.cloud_user_type", config.cloudUserType)
        config.resourceId?.let { adapter.setOption("rw.instance.resource_id", it) }

        // qk_player内置预加载开关
        if (CmsConfig.getBoolean("cd_qk_player_prepare_play_stat_enable", false)) {
            adapter.setOption("rw.instance.enable_player_preload", "1")
        }
        /**
         * Click timing is recorded only for a positive click time. click_to_set_begin is the
         * milliseconds elapsed since the click on the Apollo clock, truncated to Int; a 10,000
         * click read at 10,500 gives 500.
         */
        if (config.clickVideoTimeMs > 0) {
            val clickToSetBegin = (ApolloSDK.getApolloTimeMs() - config.clickVideoTimeMs).toInt()
            adapter.setOption("rw.instance.set_play_begin_time_ms", config.clickVideoTimeMs.toString())
            adapter.setOption("rw.instance.add_stat", "click_to_set_begin=$clickToSetBegin")
            adapter.setOption("rw.instance.add_stat", "play_begin_time_ms=${config.clickVideoTimeMs}")
        }
        /**
         * A non-positive initial play time, including the 0 that buildSourceConfig uses when there
         * is no last play info, sets nothing.
         */
        if (config.initPlayTimeMs > 0) {
            adapter.setOption("rw.instance.set_init_play_time_ms", config.initPlayTimeMs.toString())
        }
        adapter.setOption("rw.instance.ext_info", config.extInfo)
        adapter.setOption("rw.instance.add_stat", config.addStat)

        /**
         * The surface view is enabled only when requested and the player does not already report
         * "1". A getOption that throws counts as not set.
         */
        if (config.useSurfaceView && kotlin.runCatching { adapter.getOption("rw.instance.use_surface_view") == "1" }.getOrElse { false }.not()) {
            enableSurfaceView(adapter, true)
        }
    }

    /**
     * Passing false does nothing, so this never clears a surface view that is already enabled.
     */
    fun enableSurfaceView(adapter: VideoPlayer, enable: Boolean) {
        if (enable) {
            adapter.setOption("rw.instance.use_surface_view", "1")
        }
    }

    /**
     * Returns null without touching the cookie map or the player when the resolution has no
     * non-empty URL. Otherwise the map is cleared and refilled with the built headers before any
     * options are set.
     */
    fun buildSourceConfig(
        adapter: VideoPlayer,
        pageParams: CloudPlayerPageParams,
        resolution: Resolution,
        webCmsEntranceOpen: Int,
        headerCookieOut: MutableMap<String, String>
    ): SourceConfig? {
        val resolvedConfig = resolution.videoInfo?.url?.takeIf { it.isNotEmpty() }?.let {
            val headers = CloudDriveHelper.buildCookieHeaders(pageParams.cookie, null)
            val audioUrl = resolution.videoInfo?.audioUrl ?: ""
            val smartStreams = SmartStreamUtil.toSmartStreams(pageParams.videoList)
            val playResolutionName = pageParams.extPlayState?.playResolutionName
            val playResolutionNameUpdatedAt = pageParams.extPlayState?.playResolutionNameUpdatedAt ?: 0L
            // True when any listed resolution has a name in dolbyNames; a null name counts as
            // false.
            val hasDolbyResolution = pageParams.videoList.any {
                it.name?.let { name -> dolbyNames.contains(name) } == true
            }
            val hasDolbyPlayState = playResolutionName?.let {
                ResolutionUtil.isDolbyResolutionName(it)
            } == true && hasDolbyResolution
            val smartQualitySelectedTime = SmartQualityPrefs.getSmartQualitySelectedTime()
            // This value becomes smartQualityEnabled. Case one: smart quality is available and was
            // picked at a positive time. It is then enabled if that pick is newer than the last
            // resolution-name update (a pick at 2000 against an update at 1000 gives true), or if
            // the saved state is not a Dolby resolution present in the list. Case two: smart
            // quality was never picked. It is enabled only under adaptive start in the
            // inherit-by-collection experiment with no saved resolution name. Case three: it was
            // picked but is not available, which gives false.
            val dolby = if (PlayerSettings.isSmartQualityAvailable && smartQualitySelectedTime > 0L) {
                smartQualitySelectedTime > playResolutionNameUpdatedAt || !hasDolbyPlayState
            } else if (smartQualitySelectedTime <= 0L) {
                PlayerSettings.isAdaptiveStreamStartEnabled && PlayerSettings.experimentMode == SmartQualityExperimentMode.SHOW_INHERIT_BY_COLLECTION && playResolutionName.isNullOrEmpty()
            } else {
                false
            }
            // Missing values default to rate 1, empty strings and 0 times, so the timing branches
            // in applyOptions are skipped.
            val playSpeed = pageParams.extPlayState?.playRate ?: 1f
            val title = pageParams.getPlayFileName() ?: pageParams.title ?: ""
            val pageUrl = pageParams.pageUrl ?: ""
            val hasVideoAudioUrl = audioUrl.isNotEmpty()
            val duration = pageParams.meta?.duration?.toInt() ?: 0
            val cloudUserType = MemberModel.getInstance().memberType
            val resourceId = pageParams.fid
            val clickVideoTimeMs = pageParams.clickVideoTimeMs ?: 0L
            val initPlayTimeMs = pageParams.lastPlayInfo?.time ?: 0L
            // For example webCmsEntranceOpen 1 gives "|v:1|i:".
            val extInfo = "|v:$webCmsEntranceOpen|i:"
            // A null sub-type is written as 0, giving for example
            // "b_from=a&b_type=b&b_stype=0&b_dv_support=1".
            val addStat = "b_from=${pageParams.bFrom}&b_type=${pageParams.bType}&b_stype=${pageParams.bSubType ?: 0}&b_dv_support=${if (ColorResources.isDolbyVisionSupported()) "1" else "0"}"
            val videoList = pageParams.videoList
            // This checks every resolution in the list, not only the chosen one, and can also be
            // true through the HDR fallback in shouldUseSurfaceView.
            val useSurfaceView = hasNativeDolbyResolution(videoList)
            val hdrCapable = com.bririlin.kmp.kmp_clouddrive.video.util.HdrRenderHelper.canRenderHdr(
                pageParams.meta, resolution.isLocalVideo
            )
            val isSlowMotion = pageParams.mediaExtraType.contains(1002)
            val smartQualityEnhancementFeatureEnabled =
                com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementCmsRepository.config.functionEnabled
            SourceConfig(
                playUrl = it,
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
                extInfo = extInfo,
                addStat = addStat,
                useSurfaceView = useSurfaceView,
                smartQualityEnabled = dolby,
                smartStreams = smartStreams,
                playSpeed = playSpeed,
                isDolbyActive = false,
                hdrCapable = hdrCapable,
                isSlowMotion = isSlowMotion,
                smartQualityEnhancementFeatureEnabled = smartQualityEnhancementFeatureEnabled
            )
        }
        val sourceConfig = resolvedConfig ?: return null
        headerCookieOut.clear()
        headerCookieOut.putAll(sourceConfig.headers)

        // Both CMS strings use the same option key. When both are non-empty, clouddrive_apollo_str
        // is set second, after apollo_str.
        val apolloStrFromIconfig = CmsConfig.getString("apollo_str", "")!!
        if (apolloStrFromIconfig.isNotEmpty()) {
            ColorResources.setPlayerOption(adapter, "rw.instance.apollo_str", apolloStrFromIconfig)
        }
        val apolloStrFromConfig = CmsConfig.getString("clouddrive_apollo_str", "")!!
        if (apolloStrFromConfig.isNotEmpty()) {
            ColorResources.setPlayerOption(adapter, "rw.instance.apollo_str", apolloStrFromConfig)
        }
        applyOptions(adapter, sourceConfig)
        // custom_offset is measured again from the click time after all options are set, so it is
        // read later than click_to_set_begin; without a click time it is 0.
        adapter.setOption("rw.instance.add_stat", "custom_offset=${
            if (sourceConfig.clickVideoTimeMs > 0) (ApolloSDK.getApolloTimeMs() - sourceConfig.clickVideoTimeMs).toInt() else 0
        }")
        return sourceConfig
    }

    fun hasNativeDolbyResolution(resolutions: List<Resolution>): Boolean =
        shouldUseSurfaceView(resolutions.any { it.isDolbyVisionNativeRenderEnable })

    /**
     * Native Dolby render alone is enough. Otherwise the HDR feature and the CMS switch, which
     * defaults to off, must both hold.
     */
    fun shouldUseSurfaceView(hasNativeDolbyResolution: Boolean): Boolean {
        if (hasNativeDolbyResolution) return true
        return com.bririlin.kmp.kmp_clouddrive.video.util.HdrRenderHelper.isHdrFeatureEnabled &&
                CmsConfig.getBoolean("cms_cloud_talroro_enable_surface_view", false)
    }
}
