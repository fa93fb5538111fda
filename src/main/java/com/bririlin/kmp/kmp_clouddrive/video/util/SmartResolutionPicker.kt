/*
 * Turns a list of Resolution entries into SmartStream candidates for adaptive playback, then
 * writes those candidates as JSON and config strings into player option maps. Data moves in this
 * order: buildSmartStreams narrows the list with selectCandidates and converts each entry through
 * tryBuildSmartStream, which builds either a playable stream or a url-less placeholder.
 * streamsToJson and putStreamOptions serialize the result, and putAdaptiveOptions or
 * putAdaptiveConfig store it under fixed keys together with PlayerSettings' smart quality config.
 * Every method except buildPlayableStream first checks the shared surgeonFlag field and may hand
 * the whole call to it.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import app.clouddrive.video.CacheKeyHelper
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.ApolloParam
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartSelectedStream
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream
import com.bririlin.kmp.kmp_clouddrive.video.model.dolbyNames
import com.bririlin.kmp.kmp_clouddrive.video.model.isTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.model.specialResolutionNames
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import logging.AppLogger

/**
 * 智能清晰度工具类
 *
 * 为 smart 档位组装播放器自适应流参数：
 *   - rw.instance.enable_adaptive_stream   "0"/"1"
 *   - rw.instance.adaptive_stream_info     List<SmartStream> 序列化后的 JSON 数组
 *   - rw.instance.adaptive_stream_config   SmartQualityConfig.toApolloString()
 */
object SmartResolutionPicker {

    /**
     * 从 resolutionList 里选出要参与自适应流的候选档位，并转成 SmartStream。
     *
     * 选择规则：
     *   - 若存在可播放的本地 DolbyVision 档，只用它；
     *   - 否则取第一个非特殊档位，若它是本地视频则只用它；
     *   - 否则保留所有非特殊档位。
     * 当 audioPanelEnabled=true 且 PlayerSettings 开关打开时，转码中的档位以占位档（placeholder=true）收录。
     * 结果中没有任何真实档位时返回空列表。
     */
    @Suppress("UNCHECKED_CAST")
    fun buildSmartStreams(
        resolutionList: List<Resolution>?,
        audioPanelEnabled: Boolean = true,
    ): List<SmartStream> {
        // When InstrumentAPI.support accepts surgeonFlag for id "5", the call goes to
        // surgeon$dispatch with this and the arguments, and the cast result is returned without
        // running the body below. The other methods follow the same pattern, each with its own id.
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "5")) {
            return valFlag!!.`surgeon$dispatch`("5", arrayOf<Any?>(this, resolutionList, audioPanelEnabled)) as List<SmartStream>
        }
        // Placeholder streams are allowed only when the caller passes true and PlayerSettings also
        // reports its cached flag as set.
        val effectiveAudioPanelEnabled = audioPanelEnabled && PlayerSettings.isAudioPanelFlagCached()
        val slist: List<Resolution> = selectCandidates(resolutionList)
        // For example, [1080 placeholder, 720 real] is returned unchanged, while [1080
        // placeholder] alone is filtered down to an empty list.
        return slist.mapNotNull { rl -> tryBuildSmartStream(rl, effectiveAudioPanelEnabled) }.let { streams ->
            // 只要有真实档位就整体保留（含占位档）；全是占位档时过滤掉
            if (streams.any { !it.placeholder }) streams else streams.filter { !it.placeholder }
        }
    }

    /** 按选择规则挑出候选档位 */
    @Suppress("UNCHECKED_CAST")
    private fun selectCandidates(resolutionList: List<Resolution>?): List<Resolution> {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "7")) {
            return valFlag!!.`surgeon$dispatch`("7", arrayOf<Any?>(this, resolutionList)) as List<Resolution>
        }
        return if (
            !resolutionList.isNullOrEmpty()
        ) {
            // 1. 先尝试找本地 dolby 档
            val localDolby = resolutionList.firstOrNull { res ->
                res.isDolbyVision && res.isLocalVideo &&
                    VideoServiceDelegate.isVip() &&
                    (res.isDolbyVisionCompat || VideoServiceDelegate.isSupported())
            }
            // A local DolbyVision entry needs a VIP user and either a compat stream or platform
            // support. The first entry that meets all of these becomes the only candidate.
            if (localDolby != null) {
                // 2. 如果本地有 dolby 档，选它
                listOf(localDolby)
            } else {
                // 3. 没有本地 dolby 档，取第一个非特殊档位，仅当它是本地视频时使用
                val dolbyRes = resolutionList.firstOrNull {
                    // Null names are skipped here, so the first entry that has a name outside
                    // specialResolutionNames is the one tested.
                    it.name != null && it.name !in specialResolutionNames
                }?.let {
                    // Despite the variable name, this branch checks no Dolby flag. The first named
                    // non-special entry is used alone only when it is local, and otherwise the
                    // code falls through to step 4.
                    if (it.isLocalVideo) {
                        it
                    } else {
                        null
                    }
                }
                // Step 4's filter does not check for null names. tryBuildSmartStream later drops
                // entries whose name is null or empty.
                if (dolbyRes != null) {
                    listOf(dolbyRes)
                } else {
                    // 4. 以上均不满足，保留所有非特殊档位
                    resolutionList.filter { it.name !in specialResolutionNames }
                }
            }
        } else {
            // A null or empty input gives no candidates, so buildSmartStreams returns an empty
            // list.
            emptyList()
        }
    }

    /** 由 [Resolution] 构造一段 [SmartStream]，不满足条件返回 null */
    private fun tryBuildSmartStream(rl: Resolution, audioPanelEnabled: Boolean): SmartStream? {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "10")) {
            return valFlag!!.`surgeon$dispatch`("10", arrayOf<Any?>(this, rl, audioPanelEnabled)) as SmartStream?
        }
        // Only normal or DolbyVision entries with a non-empty name can produce a stream. Every
        // other entry yields null and is dropped by mapNotNull.
        return if (rl.isNormalResolution || rl.isDolbyVision) {
            if (rl.name.isNullOrEmpty()) {
                null
            } else {
                val url = rl.videoInfo?.url
                if (!url.isNullOrEmpty()) {
                    val isResolutionLimit = rl.isResolutionLimit
                    // A resolution-limited entry is playable only from a local file. A remote
                    // limited entry is dropped even though it has a url.
                    if (isResolutionLimit && !rl.isLocalVideo) {
                        null
                    } else {
                        buildPlayableStream(rl, url)
                    }
                } else if (audioPanelEnabled) {
                    // 无播放地址时，转码中的档位以占位档收录
                    tryBuildPlaceholderStream(rl)
                } else {
                    // With no url and placeholders disabled, the entry contributes nothing.
                    null
                }
            }
        } else {
            null
        }
    }

    /** 转码中档位的占位档，只有 id/quality，url 为空 */
    private fun tryBuildPlaceholderStream(rl: Resolution): SmartStream? {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "11")) {
            return valFlag!!.`surgeon$dispatch`("11", arrayOf<Any?>(this, rl)) as SmartStream?
        }
        // A placeholder needs a normal entry that is still transcoding and accessible, and whose
        // right is neither free_limit, raw_coupon nor a trial right. Any one failed check rejects
        // the entry.
        if (!rl.isNormalResolution ||
            rl.transStatus != "transcoding" ||
            !rl.accessAble ||
            rl.right == "free_limit" ||
            rl.right == "raw_coupon" ||
            isTrialRight(rl.right)
        ) {
            return null
        }
        // An empty url and placeholder=true mark this stream, and streamsToJson later writes only
        // id, quality and the flag for it.
        return SmartStream(
            id = rl.name.orEmpty(),
            quality = toPixelHeight(rl.name),
            url = "",
            placeholder = true,
        )
    }

    /**
     * 有真实播放地址的档位
     */
    private fun buildPlayableStream(rl: Resolution, url: String): SmartStream {
        // An empty audioUrl becomes null, which also leaves audioCacheKey null, so
        // putStreamOptions writes neither audio key. An unavailable ApolloParam leaves both
        // segment fields null.
        val videoInfo = rl.videoInfo
        val audioUrl: String? = videoInfo?.audioUrl?.takeIf { it.isNotEmpty() }
        val apolloParam: ApolloParam? = rl.apolloParam?.takeIf { it.isAvailable() }
        // For example, bitrate 1.2345 gives bitRate 1234 because toLong truncates. When videoInfo
        // is missing, resolution is "0x0" and dolbyProfile is 0. dolbyProfile is also 0 for any
        // non-Dolby entry.
        return SmartStream(
            id = rl.name.orEmpty(),
            quality = toPixelHeight(rl.name),
            codec = videoInfo?.codec,
            moovSize = videoInfo?.moovSize,
            moovBehind = videoInfo?.moovBehind,
            fileSize = videoInfo?.size,
            audioStreamList = videoInfo?.streams?.audioStreamList.orEmpty(),
            subtitleStreamList = videoInfo?.streams?.subtitleStreamList.orEmpty(),
            url = url,
            // bitrate 乘 1000 后取整
            bitRate = ((videoInfo?.bitrate ?: 0.0) * 1000).toLong(),
            resolution = "${videoInfo?.width ?: 0}x${videoInfo?.height ?: 0}",
            cacheKey = cacheKeyOf(rl),
            audioUrl = audioUrl,
            audioCacheKey = audioUrl?.let { CacheKeyHelper.key(it) },
            segmentSize = apolloParam?.segmentSize,
            segmentStrategy = apolloParam?.segmentStrategy,
            format = videoInfo?.format,
            enableDovi = rl.isDolbyVision,
            nativeRender = rl.isDolbyVisionNativeRenderEnable,
            dolbyProfile = if (rl.isDolbyVision) videoInfo?.dolbyVision?.profile ?: 0 else 0,
            needDetectDolby = rl.shouldDetectDolby,
            hlsType = videoInfo?.hlsType,
        )
    }

    /** 缓存 key：ApolloParam 可用时取 recordId，否则由视频 url 生成 */
    private fun cacheKeyOf(rl: Resolution): String {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "14")) {
            return valFlag!!.`surgeon$dispatch`("14", arrayOf<Any?>(this, rl)) as String
        }
        val apolloParam = rl.apolloParam
        // The key comes from the same availability check that buildPlayableStream uses for the
        // segment fields, so the recordId key and the segment options appear together.
        return if (apolloParam != null && apolloParam.isAvailable()) {
            apolloParam.recordId.toString()
        } else {
            CacheKeyHelper.key(rl.videoInfo?.url.orEmpty())
        }
    }

    /**
     * This is shared state for the whole object. Each dispatching method reads it before doing its
     * own work.
     */
    @Transient
    private var surgeonFlag: ISurgeon? = null

    /** 把 smart 下的画质名映射到像素高度字符串 */
    fun toPixelHeight(name: String?): String {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "15")) {
            return valFlag!!.`surgeon$dispatch`("15", arrayOf<Any?>(this, name)) as String
        }
        // For example, "super" gives "1080" and "4k" gives "2160", while any name in dolbyNames
        // gives "2161". A null name or an unlisted name gives an empty string.
        return when (name) {
            "low" -> "360"
            "normal" -> "480"
            "high" -> "720"
            "super" -> "1080"
            "2k" -> "1440"
            "4k" -> "2160"
            else -> if (name != null && dolbyNames.contains(name)) "2161" else ""
        }
    }

    // ──────────────────────── SmartStream → JSON / String ────────────────────────

    /**
     * 把 [SmartStream] 列表序列化成 adaptive_stream_info 所需的 JSON 数组。
     *
     * 音轨、字幕流序列化成包含 index/lang 字段的 JSON 对象：
     * ```
     * {"index":"1","lang":"zh"}
     * ```
     * [includeAudio] 为 true 时 options 中带上音频地址与音频缓存 key。
     */
    fun streamsToJson(streams: List<SmartStream>, includeAudio: Boolean): String {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "9")) {
            return valFlag!!.`surgeon$dispatch`("9", arrayOf<Any?>(this, streams, includeAudio)) as String
        }
        // The array keeps the order of the input list, one object per stream.
        return buildJsonArray {
            streams.forEach { stream ->
                add(buildJsonObject {
                    // The early return skips every field below, so a placeholder object never
                    // carries url or options.
                    if (stream.placeholder) {
                        // 占位档：仅保留 id/quality/placeholder
                        put("id", stream.id)
                        put("quality", stream.quality)
                        put("placeholder", true)
                        return@buildJsonObject
                    }
                    // A blank format is treated as absent. It is then left out both at the top
                    // level and as rw.instance.input_format in options.
                    val format = stream.format?.takeIf { it.isNotBlank() }
                    put("id", stream.id)
                    put("quality", stream.quality)
                    if (format != null) put("format", format)
                    put("codec", stream.codec.orEmpty())
                    // A missing codec becomes an empty string and a missing moov size becomes 0,
                    // so these keys are always present for real streams.
                    put("moov_size", stream.moovSize ?: 0L)
                    putJsonArray("audio_stream_list") {
                        addAudioStreams(stream, this)
                    }
                    putJsonArray("subtitle_stream_list") {
                        addSubtitleStreams(stream, this)
                    }
                    put("url", stream.url)
                    put("bit_rate", stream.bitRate)
                    put("resolution", stream.resolution ?: "")
                    // Player parameters for this stream are nested inside "options", built by
                    // putStreamOptions.
                    putJsonObject("options") {
                        putStreamOptions(stream, includeAudio, format, this)
                    }
                })
            }
        }.toString()
    }

    private fun addAudioStreams(stream: SmartStream, builder: JsonArrayBuilder) {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "17")) {
            valFlag!!.`surgeon$dispatch`("17", arrayOf<Any?>(stream, builder))
            return
        }
        stream.audioStreamList.forEach { info ->
            builder.add(buildJsonObject {
                // A null index or lang becomes an empty string, so each entry always has both
                // keys, for example {"index":"","lang":"en"}.
                put("index", info.index.orEmpty())
                put("lang", info.lang.orEmpty())
            })
        }
    }

    private fun addSubtitleStreams(stream: SmartStream, builder: JsonArrayBuilder) {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "18")) {
            valFlag!!.`surgeon$dispatch`("18", arrayOf<Any?>(stream, builder))
            return
        }
        stream.subtitleStreamList.forEach { info ->
            builder.add(buildJsonObject {
                put("index", info.index.orEmpty())
                put("lang", info.lang.orEmpty())
            })
        }
    }

    /** 单个档位下发给播放器的 rw.instance.* 参数 */
    private fun putStreamOptions(
        stream: SmartStream,
        includeAudio: Boolean,
        format: String?,
        builder: JsonObjectBuilder,
    ) {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "19")) {
            valFlag!!.`surgeon$dispatch`("19", arrayOf<Any?>(stream, includeAudio, format, builder))
            return
        }
        // The cache key is always written. The audio keys follow only when includeAudio is true
        // and the stream carries an audio url or key.
        builder.put("rw.instance.cache_key", stream.cacheKey)
        if (includeAudio) {
            stream.audioUrl?.let { builder.put("rw.instance.set_audio_play_url", it) }
            stream.audioCacheKey?.let { builder.put("rw.instance.cache_key_audio", it) }
        }
        stream.segmentSize?.let { builder.put("rw.instance.dl_segment_size", it) }
        stream.segmentStrategy?.let { builder.put("rw.instance.playdl_multi_segment_strategy", it) }
        if (format != null) {
            builder.put("rw.instance.input_format", format)
        }
        // For hlsType "fmp4_av" the three prefetched moov and file-size hints are left out. Any
        // other value, including null, writes each hint that is present.
        if (stream.hlsType != "fmp4_av") {
            stream.moovSize?.let { builder.put("rw.instance.prefetched_moov_size", it.toString()) }
            stream.moovBehind?.let { builder.put("rw.instance.prefetched_moov_after_mdat", if (it) "1" else "0") }
            stream.fileSize?.let { builder.put("rw.instance.prefetched_main_file_size", it.toString()) }
        }
        // When detection is requested, only prefer_native_dovi is written. In that case the
        // enable_dovi, native_render and dovi_profile keys are all left out.
        if (stream.needDetectDolby) {
            builder.put("rw.instance.prefer_native_dovi", "1")
        } else {
            builder.put("rw.instance.enable_dovi", if (stream.enableDovi) "1" else "0")
            builder.put("rw.instance.native_render", if (stream.nativeRender) "1" else "0")
            builder.put("rw.instance.dovi_profile", stream.dolbyProfile.toString())
        }
    }

    /**
     * 每个档位输出为 "id:quality:P|R"（P 为占位档，R 为真实档），整体用 [] 包裹。
     */
    fun streamsToString(streams: List<SmartStream>): String {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "6")) {
            return valFlag!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, streams)) as String
        }
        // For example, a real "high" stream and a placeholder "super" stream give "[high:720:R,
        // super:1080:P]", using joinToString's default ", " separator.
        return streams.joinToString(prefix = "[", postfix = "]") {
            describeStream(it)
        }
    }

    private fun describeStream(stream: SmartStream): CharSequence {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "16")) {
            return valFlag!!.`surgeon$dispatch`("16", arrayOf<Any?>(stream)) as CharSequence
        }
        return stream.id + ":" + stream.quality + ":" + (if (stream.placeholder) "P" else "R")
    }

    /**
     * 从 [resolutionItemList] 中查找与 [selected] 匹配的档位。
     *
     * 匹配策略（按优先级）：
     * 1. resolution.name == id（id 非空白）；
     * 2. videoInfo.url 非空且 == videoUrl。
     */
    fun findMatchingResolution(
        resolutionItemList: List<Resolution>?,
        selected: SmartSelectedStream,
    ): Resolution? {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "13")) {
            return valFlag!!.`surgeon$dispatch`("13", arrayOf<Any?>(this, resolutionItemList, selected)) as Resolution?
        }
        val id = selected.id
        // An id match requires a non-blank id, so a blank selected id always falls through to the
        // url search.
        val matchResolutionId = resolutionItemList?.find {
            it.name == id && id.isNotBlank()
        }
        if (matchResolutionId == null) {
            AppLogger.d("SmartResolutionUtil", "createSmartResolutionItem: using id matchResolution is null")
        }
        // The url search runs only when the id search failed, and it ignores entries with a null
        // or empty url.
        val matchResolutionUrl = if (matchResolutionId == null) {
            resolutionItemList?.find {
                !it.videoInfo?.url.isNullOrEmpty() && it.videoInfo?.url == selected.videoUrl
            }
        } else matchResolutionId
        // This second log line appears only when both searches fail, because an id match is
        // carried over unchanged.
        if (matchResolutionUrl == null) {
            AppLogger.d("SmartResolutionUtil", "createSmartResolutionItem: using url matchResolution is null")
        }
        return matchResolutionUrl
    }

    fun isSmartResolution(resolution: Resolution): Boolean {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "12")) {
            return valFlag!!.`surgeon$dispatch`("12", arrayOf<Any?>(this, resolution)) as Boolean
        }
        // The check is an exact, case-sensitive comparison of the name with "smart"; a null name
        // returns false.
        return resolution.name == "smart"
    }

    /**
     * 写入自适应流的播放器参数
     *
     * - rw.instance.enable_adaptive_stream: "0" / "1"
     * - rw.instance.adaptive_stream_info:   [streamsToJson]
     * - rw.instance.adaptive_stream_config: SmartQualityConfig（blockRatio 覆盖）.toApolloString()
     */
    fun putAdaptiveOptions(
        options: MutableMap<String, String>,
        streams: List<SmartStream>,
        blockRatio: Float = 1.0f,
        enableAdaptiveStream: Boolean = true,
        includeAudio: Boolean = true,
    ) {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "4")) {
            valFlag!!.`surgeon$dispatch`(
                "4",
                arrayOf<Any?>(this, options, streams, blockRatio, enableAdaptiveStream, includeAudio),
            )
            return
        }
        // Each step calls put on the caller's map, so existing values under these keys are
        // replaced.
        putEnableAdaptiveStream(options, enableAdaptiveStream)
        putAdaptiveStreamInfo(options, streams, includeAudio)
        putAdaptiveStreamConfig(options, blockRatio)
    }

    private fun putEnableAdaptiveStream(options: MutableMap<String, String>, enableAdaptiveStream: Boolean) {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "1")) {
            valFlag!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, options, enableAdaptiveStream))
            return
        }
        // The flag is stored as the string "1" or "0", not as a boolean.
        options.put("rw.instance.enable_adaptive_stream", if (enableAdaptiveStream) "1" else "0")
    }

    private fun putAdaptiveStreamInfo(
        options: MutableMap<String, String>,
        streams: List<SmartStream>,
        includeAudio: Boolean,
    ) {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "2")) {
            valFlag!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, options, streams, includeAudio))
            return
        }
        // The stored value is the full JSON array text from streamsToJson, including the audio
        // options when includeAudio is true.
        options.put("rw.instance.adaptive_stream_info", streamsToJson(streams, includeAudio))
    }

    private fun putAdaptiveStreamConfig(options: MutableMap<String, String>, blockRatio: Float) {
        val valFlag = surgeonFlag
        if (InstrumentAPI.support(valFlag, "3")) {
            valFlag!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, options, blockRatio))
            return
        }
        // The config comes from PlayerSettings, and only the copy has its playSpeed replaced by
        // blockRatio. With the default blockRatio of 1.0, playSpeed is set to 1.0.
        val copy5 = PlayerSettings.getSmartQualityConfig().copy(playSpeed = blockRatio)
        options.put(
            "rw.instance.adaptive_stream_config",
            copy5.toApolloString(),
        )
    }

    /**
     * 写入自适应流的配置项（不带 rw.instance. 前缀）
     *
     * - enable_adaptive_stream: "0" / "1"
     * - adaptive_stream_info:   [streamsToJson]（含音频参数）
     * - adaptive_stream_config: SmartQualityConfig.toApolloString()
     */
    fun putAdaptiveConfig(
        configMap: MutableMap<String, String>,
        streams: List<SmartStream>,
        enableAdaptiveStream: Boolean,
    ) {
        val funcFlag = surgeonFlag
        if (InstrumentAPI.support(funcFlag, "8")) {
            funcFlag!!.`surgeon$dispatch`("8", arrayOf<Any?>(this, configMap, streams, enableAdaptiveStream))
            return
        }
        // These keys have no rw.instance. prefix, audio options are always included, and the
        // config is stored without any playSpeed override.
        configMap.put("enable_adaptive_stream", if (enableAdaptiveStream) "1" else "0")
        configMap.put("adaptive_stream_info", streamsToJson(streams, true))
        configMap.put("adaptive_stream_config", PlayerSettings.getSmartQualityConfig().toApolloString())
    }

}
