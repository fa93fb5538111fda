/*
 * Restarts initData3Block on each resume and cancels it when the lifecycle leaves resumed.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun Manipulator.initData3() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        initData3Block()
    }
}
