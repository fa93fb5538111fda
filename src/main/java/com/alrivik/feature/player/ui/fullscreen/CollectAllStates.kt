/*
 * Merges page state with four item flags into one tip-visibility boolean, which is written to
 * uiStore only when it changes.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.collectAllStates() {
    combine(
        pageStore.flow().mapPageState(),
        itemStore.flow().mapItemState1(),
        itemStore.flow().mapItemState2(),
        itemStore.flow().mapItemState3(),
        itemStore.flow().mapItemState4(),
    ) { page, state1, state2, state3, state4 ->
        page to (state1 || state2 || state3 || state4)
    }.map { (page, anyItemState) ->
        page?.hideTip == false && anyItemState
    }.distinctUntilChanged().collect {
        uiStore.transactIfNeed { tipVisibility = it }
    }
}
