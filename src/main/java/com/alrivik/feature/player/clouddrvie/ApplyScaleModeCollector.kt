/*
 * Turns each scale mode from the player's item state into the matching view-level scale constant
 * and applies it to the layout's video view adapter, once per emission.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.alrivik.feature.video.constant.VideoConstant
import kotlinx.coroutines.flow.FlowCollector

internal class ApplyScaleModeCollector<T>(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The type parameter is unchecked, so every emitted value must be a VideoScaleMode or this
        // cast throws ClassCastException.
        val itemState = value as VideoScaleMode
        with(layout){
            with(videoViewAdapter){
                // Any mode other than FIT and FIT_WITH_CROPPING falls back to stretching.
                val scaleMode = when(itemState){
                    VideoScaleMode.FIT -> VideoConstant.VideoScaleMode.FIT
                    VideoScaleMode.FIT_WITH_CROPPING -> VideoConstant.VideoScaleMode.FIT_WITH_CROPPING
                    else -> VideoConstant.VideoScaleMode.FIT_WITH_STRETCH
                }
                setScaleMode(scaleMode)
            }
        }
    }
}
