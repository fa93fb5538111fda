/*
 * Drives tip visibility from five inputs: the guest-page flag, guest save status, current
 * duration, the prepared flag and the caller's tipEnabled flow. The combined VideoPreviewState is
 * reduced to shouldShowTip and handed to a TipVisibilityCollector. This suspends for as long as
 * the combined flow runs.
 */
package com.alrivik.feature.player.ui.series

import com.alrivik.feature.player.ui.videopreview.VideoPreviewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun SeriesMiniManipulator.collectTipStates(tipEnabled: Flow<Boolean>) {
    // Nothing is emitted until all five flows have produced a value. Later changes that leave the
    // Boolean the same are dropped by distinctUntilChanged, so the layer is not re-shown or
    // re-hidden.
    combine(
        GuestPageFlow(pageStore.stateFlow()),
        GuestSaveStatusFlow(itemStore.stateFlow()),
        CurDurationFlow(itemStore.stateFlow()),
        PreparedFlow(itemStore.stateFlow()),
        tipEnabled
    ) { isGuestPage: Boolean,
        guestSaveAsStatus: Int?,
        curDuration: Int,
        isPrepared: Boolean,
        isTipEnabled: Boolean
    ->
        VideoPreviewState(
            isGuestPage,
            guestSaveAsStatus,
            curDuration,
            isPrepared,
            isTipEnabled
        )
    }.map { state ->
        state.shouldShowTip()
    }.distinctUntilChanged().collect(TipVisibilityCollector(this))
}
