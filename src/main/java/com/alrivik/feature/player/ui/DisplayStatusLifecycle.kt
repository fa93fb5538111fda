/*
 * Collects display status only while the lifecycle is RESUMED, cancelling on pause and starting a
 * fresh collection on every resume.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * 生命周期相关的显示状态收集入口。
 */
internal suspend fun Manipulator.collectDisplayStatusLifecycle() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectDisplayStatus()
    }
}
