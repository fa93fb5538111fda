/*
 * Collects the item store's screen orientation only while the lifecycle is RESUMED, starting anew
 * on each resume.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * 与生命周期绑定的 ItemStore 收集入口。
 */
internal suspend fun Manipulator.collectItemStateLifecycle() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectItemStoreSubtitle()
    }
}
