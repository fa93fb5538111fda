/*
 * While the manipulator's lifecycle is resumed, collects the item store's audio track list and
 * passes each distinct list to AudioTrackCollector.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectWith
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.collectAudioTracks() {
    // The block restarts on every resume, so the current list is delivered again each time.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.stateFlow
            .map { it.audioState.audioTrackInfoList.orEmpty() }
            .distinctUntilChanged()
            .collectWith(AudioTrackCollector(this@collectAudioTracks))
    }
}
