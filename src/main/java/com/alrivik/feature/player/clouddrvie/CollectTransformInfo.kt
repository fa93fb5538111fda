/*
 * Each time the layout's lifecycle reaches RESUMED, the item state's transform info is streamed
 * into a TransformInfoCollector; the collection is cancelled below RESUMED and started again on
 * the next resume.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.map

internal suspend fun MediaPlayerItemLayout.collectTransformInfo() =
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        FlowCollectHelper.collectFlow(
            itemStore.stateFlow().map { it.playerTransformInfo },
            TransformInfoCollector(this@collectTransformInfo)
        )
    }
