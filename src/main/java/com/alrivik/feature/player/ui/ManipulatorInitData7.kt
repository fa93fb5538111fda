/*
 * While the lifecycle is RESUMED, follows the play status of each item state: every PLAYING value
 * refreshes the play flag, and COMPLETE ends a long press that is still active when playback
 * finishes.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun Manipulator.initData7() {
    lifecycle.repeatOnLifecycle(
        Lifecycle.State.RESUMED
    ) {
        FlowCollectHelper.collect(
            // Maps each item state to its play status
            object : Flow<PlayStatus> {
                override suspend fun collect(collector: FlowCollector<PlayStatus>) {
                    itemStore.i().collect {
                        collector.emit(it.playStatus)
                    }
                }
            }
        ) {
            when (it) {
                PlayStatus.PLAYING -> {
                    refreshPlayFlag()
                }

                PlayStatus.COMPLETE -> {
                    if (isInLongPress()) {
                        onLongPressEnd()
                    }
                }

                else -> {}
            }
        }
    }
}
