/*
 * Sends page tips to keyEventHandler only when the mapped page state changes, and a null state
 * sends null tips.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun FullScreenManipulator.collectPageState() {
    pageStore
        .flow()
        .mapPageState()
        .distinctUntilChanged()
        .collect { state ->
            keyEventHandler.handlePageTipsStateChanged(state?.tips)
        }
}
