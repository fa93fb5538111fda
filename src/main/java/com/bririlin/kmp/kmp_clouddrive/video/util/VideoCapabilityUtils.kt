package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Meta

/**
 * What the player can do with the item's streams.
 */
object VideoCapabilityUtils {
    /**
     * Whether the item plays Dolby Vision through the native Dolby renderer: a stream the player
     * renders natively, or a local Dolby video with Dolby rendering on.
     */
    fun hasDolbyVisionPlayer(state: CloudPlayerItemState): Boolean {
        val nativeStream = state.playInfo?.videoList?.any { it.isDolbyVisionNativeRenderEnable } ?: false
        return nativeStream || state.currentResolution?.shouldLocalVideoEnableDolbyRender == true
    }

    /**
     * Whether the player should prefer its native HDR path for this meta: plain HDR (not Dolby
     * Vision) that the codec can decode; a local video also needs HDR decoding support.
     */
    fun nativeHdr(meta: Meta?, isLocalVideo: Boolean): Boolean {
        if (isLocalVideo && !HdrRenderHelper.isHdrCodecSupported()) return false
        return HdrRenderHelper.canRenderHdr(meta, false)
    }
}
