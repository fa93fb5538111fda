/*
 * Feeds display statuses to the float-audio-excluded collector while resumed, restarting on each
 * resume.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow

internal suspend fun CenterViewManipulator.registerFloatAudioExcluded() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // No distinctUntilChanged is applied before handing the flow to collectFlow.
        collectFlow(
            DisplayStatusFlow(pageStore.state),
            FloatAudioExcludedStatusCollector(this@registerFloatAudioExcluded),
        )
    }
}
