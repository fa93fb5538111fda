package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.f_2

suspend fun FullScreenManipulator.collectPageState() {
    // Runs only while resumed; it is cancelled on pause and restarted on resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        f_2.i(PageStateFlow(pageStore.stateFlow())).collect(PageStateCollector(this@collectPageState))
    }
}
