/*
 * Runs the subtitle padding subscription only while the lifecycle is RESUMED, starting it anew on
 * each resume.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * 生命周期管理字幕 Padding 订阅。
 */
internal suspend fun Manipulator.collectSubtitlePaddingLifecycle() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectSubtitlePaddingFlows()
    }
}
