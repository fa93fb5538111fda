/*
 * Holds the details of one media item sent for casting, together with mutable state such as the
 * current URL, media id, playback URL and cache flag. The URL type is chosen once at construction
 * from a config flag and a device feature check. The class can produce a one-line log description
 * and a string map of its technical metadata.
 */
package com.uc.mirror

import com.uc.mirror.enhance.EnhanceUrlType

class CastMediaInfo(
    flags: Int,
    val title: String?,
    var url: String,
    val origin: String?,
    val duration: Int,
    val isCloud: Boolean,
    var isLocal: Boolean,
    val position: Int,
    extra: String?,
    val format: String?,
    val page: String?,
    val stat: Map<String, String>,
    val fromFlutterBiz: String,
    val enhanceInfo: EnhanceInfo?,
    private val cacheKey: String?,
    var subtitle: String?,
    val codec: String?,
    val bitrate: Double?,
    val fps: Double?,
    val height: Int?,
    val width: Int?,
    val videoResolution: String?,
    val supportsFormat: String?,
    val hlsType: String?,
    val transStatus: String?
) {
    var mediaId: String = ""
    /**
     * The play URL type is used only when the config flag (default false) is on and the transcode
     * feature is enabled; otherwise the type is cast-only.
     */
    var urlType: Int = when {
        !ProjManager.Holder.instance.getConfigFlag("cast_use_play_url_for_enhance", false) -> EnhanceUrlType.URL_FOR_CAST_ONLY
        !CastUtils.isFeatureEnabled("ro.global.feature.m3u8_transcode") -> EnhanceUrlType.URL_FOR_CAST_ONLY
        else -> EnhanceUrlType.URL_FOR_VIDEO_PLAY
    }.urlType
    /**
     * Captures the constructor URL, so later reassignments of url leave this value unchanged.
     */
    val originalUrl = url
    var playbackUrl = ""
    var isCached = false

    override fun toString() =
        "fromFlutterBiz:$fromFlutterBiz title:$title url:$url isLocal:$isLocal isCloud:$isCloud pos:$position " +
                "dur:$duration format:$format page:$page enhanceInfo:$enhanceInfo cacheKey:$cacheKey"

    /**
     * Every null field becomes an empty string and numbers use toString, so height 720 gives "720"
     * and bitrate 2.5 gives "2.5"; videoResolution fills two keys.
     */
    fun toStatsMap(): Map<String, String> {
        return mapOf(
            "video_resolution" to (videoResolution ?: ""),
            "resolution" to (videoResolution ?: ""),
            "format" to (format ?: ""),
            "codec" to (codec ?: ""),
            "bitrate" to (bitrate?.toString() ?: ""),
            "width" to (width?.toString() ?: ""),
            "height" to (height?.toString() ?: ""),
            "fps" to (fps?.toString() ?: ""),
            "supports_format" to (supportsFormat ?: ""),
            "hls_type" to (hlsType ?: ""),
            "trans_status" to (transStatus ?: "")
        )
    }
}
