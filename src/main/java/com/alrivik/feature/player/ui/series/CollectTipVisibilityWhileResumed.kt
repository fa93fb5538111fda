/*
 * While the lifecycle is RESUMED, this builds one preview state from the page store and four
 * item-store projections, maps it through visibilityMap6, and passes only changed values to a
 * TipVisibilityCollector. Collection is cancelled when the lifecycle drops below RESUMED and
 * rebuilt on the next resume.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.kmp_clouddrive.video.util.GuestPlaybackChecker
import com.alrivik.feature.player.ui.videopreview.VideoPreviewState
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun SeriesMiniManipulator.collectTipVisibilityWhileResumed() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        (
            combine(
                pageStore.stateFlow().map { GuestPlaybackChecker.isGuestPage(it) },
                visibilityMap2(itemStore.stateFlow()),
                visibilityMap3(itemStore.stateFlow()),
                visibilityMap4(itemStore.stateFlow()),
                visibilityMap5(itemStore.stateFlow()),
                ::VideoPreviewState,
            )
                .visibilityMap6()
        ).distinctUntilChanged()
            .collect(TipVisibilityCollector<Any?>(this@collectTipVisibilityWhileResumed))
    }
}
