package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.i
import kotlinx.coroutines.flow.j

internal suspend fun PlayerBottomLeftToastElementView.collectTrialStage() {
    // Restarts on each resume and is cancelled when the lifecycle drops below RESUMED.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        PlayInfoFlow(itemStore.state).i().collect(TrialPlayInfoCollector(this@collectTrialStage))
    }
}

internal suspend fun PlayerBottomLeftToastElementView.collectTrialStatus() {
    // Not lifecycle-bound; runs as long as the calling coroutine.
    TrialStatusFlow(itemStore.state).j(SameClassPredicate()).collect(TrialStatusCollector(this))
}
