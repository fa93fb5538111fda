/*
 * Runs initData8Block each time the lifecycle reaches RESUMED and cancels it on leaving that
 * state.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

@Suppress("UNUSED")
suspend fun Manipulator.initData8() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        initData8Block()
    }
}
