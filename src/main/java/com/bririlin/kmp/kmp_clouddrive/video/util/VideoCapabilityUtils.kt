package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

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
}
