/*
 * Starts the speed collection each time the lifecycle reaches RESUMED and cancels it when the
 * lifecycle leaves that state.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * 订阅播放器播放倍速的状态变化，设置对应的UI变化。
 */
internal suspend fun SeriesMiniManipulator.registerSpeed() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectSpeed()
    }
}
