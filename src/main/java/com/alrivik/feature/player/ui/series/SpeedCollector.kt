/*
 * Streams each item state's play speed to a PlaySpeedEmitter, which updates the bottom bar's speed
 * label.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.base.kmp_base.collectBy

import kotlinx.coroutines.flow.map

internal suspend fun SeriesMiniManipulator.collectSpeed() {
    itemStore.getState()
        .map { it.playSpeedInfo.playSpeed }
        .collectBy(PlaySpeedEmitter(this))
}
