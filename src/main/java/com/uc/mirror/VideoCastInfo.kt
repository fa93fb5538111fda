/*
 * Holds what one cast needs: chosen subtitle and audio tracks, cast URL, title, start index,
 * player info, video format, a cast-enabled flag and a filter snapshot. isCastEnabledCached
 * latches the flag into transient fields on its first call, and getSnapshot hands out the stored
 * filter only once that latch is true. withSnapshot returns a copy that is already latched with
 * the given filter and leaves this instance unchanged.
 */
package com.uc.mirror

import com.uc.mirror.enhance.VideoFilter

class VideoCastInfo(
        private val castEnabled: Boolean,
        val subtitle: VideoCastSubtitle?,
        val audio: VideoCastAudio?,
        val castUrl: String?, val title: String?,
        /**
         * 起播索引
         */
        val playbackIndex: Int,
        private val localFileTranscode: Boolean,
        val playerInfo: DolbyVisionInfo?,
        val videoFormat: String) {
    @Transient
    private var cachedCastEnabled = false
    @Transient
    private var castEnabledCached = false
    private var filterSnapshot: VideoFilter = VideoFilter.original()
    /**
     * 首次调用时缓存cast状态
     */
    fun isCastEnabledCached(): Boolean {
        if (!castEnabledCached) {
            cachedCastEnabled = castEnabled
            castEnabledCached = true
        }
        return cachedCastEnabled
    }

    /**
     * 获取cast状态
     */
    val isCastEnabled: Boolean
        get() = castEnabled
    val isLocalFileTranscodeAllowed: Boolean
        get() {
            // Requested local-file transcoding also needs the named feature switch; without it,
            // this is false even when casting is enabled.
            if (localFileTranscode && !CastUtils.isFeatureEnabled("ro.global.feature.local_file_transcode")) {
                return false
            }
            return castEnabled
        }
    val isLocalFileTranscode: Boolean
        get() = localFileTranscode

    fun hasCastSource(): Boolean =
            subtitle != null || audio != null || castEnabled


    fun getSnapshot(allowSnapshot: Boolean, skipSnapshot: Boolean): VideoFilter {
        // Reads the latch directly, so before isCastEnabledCached or withSnapshot has run it is
        // false and the original filter is returned.
        return if (cachedCastEnabled && allowSnapshot && !skipSnapshot) {
            this.filterSnapshot
        } else VideoFilter.original()
    }

    fun withSnapshot(snapshot: VideoFilter, cachedEnabled: Boolean): VideoCastInfo {
        val res = VideoCastInfo(castEnabled, subtitle, audio, castUrl, title, playbackIndex, localFileTranscode, playerInfo, videoFormat)
        res.filterSnapshot = snapshot
        res.cachedCastEnabled = cachedEnabled
        res.castEnabledCached = true
        return res
    }

    override fun toString(): String {
        return "subtitle:" + subtitle + " audio:" + audio
    }
}
