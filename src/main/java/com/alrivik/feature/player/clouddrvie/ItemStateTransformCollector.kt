/*
 * Maps the layout's item state flow to transform info and applies each value to the video view.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.base.kmp_base.collectLifecycle
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo

suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectItemStateTransform() {
    TransformInfoMapFlow(itemStore.state)
        .collectLifecycle(ApplyTransformCollector<PlayerTransformInfo>(this))
}
