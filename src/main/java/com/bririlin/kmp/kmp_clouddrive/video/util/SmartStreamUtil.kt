/*
 * Turns a video's resolution entries into adaptive-bitrate stream descriptions and writes them,
 * with the quality config, into a player option map. Entries pass through toSmartStream, which
 * drops unusable ones, then toStreamsJson serialises the survivors into a JSON array. The two
 * fillConfigMap overloads put that JSON, an enable flag and the config string into the map, one
 * under "rw.instance."-prefixed keys and one under bare keys. matchResolution goes the other way,
 * mapping a stream chosen by the player back to its Resolution.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import app.clouddrive.video.CacheKeyHelper
import app.log.FallbackDelegatingLogger
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityConfig
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartSelectedStream
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

object SmartStreamUtil {
    /** This object, under the name its Java callers use. */
    @JvmField
    val instance: SmartStreamUtil = this


    /**
     * 判断是否是智能码率分辨率
     */
    fun isSmartResolution(resolution: Resolution): Boolean {
        return resolution.name == "smart"

    }

    /**
     * 构建模型 SmartStream
     *
     * @return SmartStream?
     */
    fun Resolution.toSmartStream(): SmartStream? {
        if (!isNormalResolution()) {
            return null
        }
        val url = videoInfo?.url
        val name = name
        if (name.isNullOrEmpty() || url.isNullOrEmpty()) {
            return null
        }
        // 限码率的非本地视频不参与智能码率
        if (isResolutionLimit && !isLocalVideo()) {
            return null
        }
        // Empty audio URLs and unavailable apollo params become null here, so the JSON later
        // leaves out their audio and segment options.
        val audioUrl = videoInfo?.audioUrl?.takeIf { it.isNotEmpty() }
        val apolloParam = apolloParam?.takeIf { it.isAvailable() }
        val id = name ?: ""
        val quality = resolveQuality(name)
        // Bitrate is scaled by 1000 and truncated, for example 2.5 becomes 2500; a missing value
        // gives 0.
        val bitRate = ((videoInfo?.bitrate ?: 0.0) * 1000).toLong()
        // Missing dimensions fall back to 0, so a stream with no video info reads "0x0".
        val resolution = "${videoInfo?.width ?: 0}x${videoInfo?.height ?: 0}"
        val cacheKey = resolveCacheKey()
        val audioCacheKey = audioUrl?.let { CacheKeyHelper.key(it) }
        val segmentSize = apolloParam?.segmentSize
        val segmentStrategy = apolloParam?.segmentStrategy
        val format = videoInfo?.format
        return SmartStream(
            id,
            quality,
            url,
            bitRate,
            resolution,
            cacheKey,
            audioUrl,
            audioCacheKey,
            segmentSize,
            segmentStrategy,
            format
        )
    }

    /**
     * 转换为可用的 SmartStream 列表
     */
    fun toSmartStreams(resolutions: List<Resolution>?): List<SmartStream> {
        return resolutions?.mapNotNull { it.toSmartStream() } ?: emptyList()
    }

    /**
     * Matches by id first, and only when the id is not blank; if that fails, matches by a
     * non-empty video URL equal to the selected stream's URL. Each failed attempt is logged, and
     * null is returned when both fail or the list is null.
     */
    fun matchResolution(list: List<Resolution>?, selected: SmartSelectedStream): Resolution? {
        val id = selected.id
        var matched = list?.firstOrNull {
            it.name == id && id.isNotBlank()
        }
        if (matched == null) {
            FallbackDelegatingLogger.d(
                "SmartResolutionUtil",
                "createSmartResolutionItem: using id matchResolution is null"
            )
        }
        if (matched == null) {
            matched = list?.firstOrNull {
                !it.videoInfo?.url.isNullOrEmpty() && it.videoInfo?.url == selected.videoUrl
            }
        }
        if (matched == null) {
            FallbackDelegatingLogger.d(
                "SmartResolutionUtil",
                "createSmartResolutionItem: using url matchResolution is null"
            )
        }
        return matched
    }

    /**
     * The screenWidth argument is written into the playSpeed field of a copy of the stored quality
     * config before it is serialised.
     */
    fun fillConfigMap(
        options: MutableMap<String, String>,
        streams: List<SmartStream>,
        screenWidth: Float = 1f,
        enableClarityPreference: Boolean = true,
        includeOptions: Boolean = true,
    ) {
        options["rw.instance.enable_adaptive_stream"] =
            if (enableClarityPreference) "1" else "0"
        options["rw.instance.adaptive_stream_info"] =
            toStreamsJson(streams, includeOptions)
        options["rw.instance.adaptive_stream_config"] =
            PlayerSettings.getSmartQualityConfig().copy(
                playSpeed = screenWidth
            ).toApolloString()
    }

    /**
     * Every stream gets a cache key option; the audio URL and audio cache key are added only when
     * includeOptions is true, while segment size, segment strategy and input format are added
     * whenever they are non-null.
     */
    fun toStreamsJson(
        streams: List<SmartStream>,
        includeOptions: Boolean,
    ): String {
        return buildJsonArray {
            for (stream in streams) {
                add(buildJsonObject {
                    put("id", stream.id)
                    put("quality", stream.quality)
                    put("url", stream.url)
                    put("bit_rate", stream.bitRate)
                    // A null resolution is written as an empty string, so the field is always
                    // present.
                    put("resolution", stream.resolution ?: "")
                    putJsonObject("options") {
                        put("rw.instance.cache_key", stream.cacheKey)
                        if (includeOptions) {
                            stream.audioUrl?.let {
                                put("rw.instance.set_audio_play_url", it)
                            }
                            stream.audioCacheKey?.let {
                                put("rw.instance.cache_key_audio", it)
                            }
                        }
                        stream.segmentSize?.let {
                            put("rw.instance.dl_segment_size", it)
                        }
                        stream.segmentStrategy?.let {
                            put("rw.instance.playdl_multi_segment_strategy", it)
                        }
                        stream.format?.let {
                            put("rw.instance.input_format", it)
                        }
                    }
                })
            }
        }.toString()
    }

    /**
     * Unlike the other overload, this one always includes the audio options and uses the quality
     * config without any override.
     */
    fun fillConfigMap(
        configMap: MutableMap<String, String>,
        streams: List<SmartStream>,
        enable: Boolean,
    ) {
        configMap["enable_adaptive_stream"] = if (enable) "1" else "0"
        configMap["adaptive_stream_info"] =
            toStreamsJson(streams, true)
        configMap["adaptive_stream_config"] =
            PlayerSettings.getSmartQualityConfig().toApolloString()
    }

    /**
     * Uses the apollo param's recordId when the param is available; otherwise the key is derived
     * from the video URL through CacheKeyHelper.
     */
    private fun Resolution.resolveCacheKey(): String {
        val apolloParam = apolloParam
        return if (apolloParam != null && apolloParam.isAvailable()) {
            "${apolloParam.recordId}"
        } else {
            CacheKeyHelper.key(videoInfo?.url ?: "")
        }
    }

    /**
     * Maps a resolution name to a quality string; for example "super" gives "1080", and any
     * unknown name or null gives an empty string.
     */
    private fun resolveQuality(id: String?): String {
        return when (id) {
            "4k" -> "3840"
            "super" -> "1080"
            "high" -> "720"
            "normal" -> "480"
            "low" -> "360"
            "2k" -> "2048"
            else -> ""
        }
    }

}
