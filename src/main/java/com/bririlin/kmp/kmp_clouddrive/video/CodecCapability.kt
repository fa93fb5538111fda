/*
 * Wraps the PlayerController found in ServiceLocator in one lazily created instance and forwards
 * preload, toast and progress calls to it unchanged; the companion's static helpers all go through
 * that instance. HEVC decoding support is instead read once from the system codec list.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import android.media.MediaCodecList
import android.media.MediaFormat
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream
import locator.ServiceLocator

/**
 * 播放能力与预加载：转交给平台注册的 [PlayerController]（解码能力、预加载、播放器内 toast、
 * 本地播放进度），HEVC 硬解能力直接查询系统解码器列表。
 */
class CodecCapability private constructor(private val controller: PlayerController) {

    /** 平台播放器能否解码该编码与像素格式（如 hevc / yuv420p10le） */
    fun isCodecSupported(codec: String?, pixFmt: String?): Boolean = controller.canPlay(codec, pixFmt)

    /** 设备是否有 HEVC 解码器 */
    fun isHevcSupported(): Boolean = hevcSupported

    /** 为 cacheKey 登记一个预加载任务：从 videoUrl 按 preloadTimes 指定的区间预加载 */
    fun startPreload(
        cacheKey: String,
        videoUrl: String,
        playKey: String,
        options: Map<String, String>,
        preloadTimes: String,
    ) {
        // Passes all five arguments unchanged to the controller's updateHistory.
        controller.updateHistory(cacheKey, videoUrl, playKey, options, preloadTimes)
    }

    /** 取消 cacheKey 的预加载任务 */
    fun releasePreload(cacheKey: String) {
        // Forwards cacheKey to the controller's onPause.
        controller.onPause(cacheKey)
    }

    companion object {
        @JvmStatic
        val instance: CodecCapability by lazy {
            // The first access throws NullPointerException when no PlayerController is registered;
            // after a successful lookup the same instance serves every later call.
            CodecCapability(ServiceLocator.getService(PlayerController::class.java)!!)
        }

        private val hevcSupported: Boolean by lazy {
            try {
                // True when any decoder, as opposed to an encoder, lists the HEVC MIME type,
                // compared without regard to case.
                MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
                    !info.isEncoder && info.supportedTypes.any {
                        it.equals(MediaFormat.MIMETYPE_VIDEO_HEVC, ignoreCase = true)
                    }
                }
            } catch (e: Exception) {
                // Any exception while querying the codec list counts as no support, and that false
                // is kept for the life of the process because the lazy value is not computed
                // again.
                false
            }
        }

        /** 当前能否使用播放器内的 toast（播放页在前台且用户正在操作） */
        @JvmStatic
        fun isPlayerToastAvailable(): Boolean = instance.controller.isBuffering()

        /** 用播放器内的 toast 显示 text */
        @JvmStatic
        fun showPlayerToast(text: String) {
            // Forwards text to the controller's onStop.
            instance.controller.onStop(text)
        }

        /** 预加载下一个视频 */
        @JvmStatic
        fun preloadVideo(
            videoId: String,
            cacheKey: String,
            videoUrl: String,
            headers: Map<String, String>,
            timeConfig: String,
            drmKey: Int,
            extendStat: String,
            uid: String?,
            smartStreams: List<SmartStream>?,
        ) {
            instance.controller.startPlay(
                videoId, cacheKey, videoUrl, headers, timeConfig, drmKey, extendStat, uid, smartStreams,
            )
        }

        /** 本地播放记录中 fileId 的播放位置，没有记录时为 null */
        @JvmStatic
        suspend fun getLocalPlayProgress(fileId: String): Int? = instance.controller.fetchProgress(fileId)
    }
}
