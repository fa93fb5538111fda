/*
 * Maps each player item state to its isAnimatingToSeries flag, emitting one Boolean per upstream
 * state.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<CloudPlayerItemState>.animatingToSeries(): Flow<Boolean> {
    return map {
        it.isAnimatingToSeries
    }
}
